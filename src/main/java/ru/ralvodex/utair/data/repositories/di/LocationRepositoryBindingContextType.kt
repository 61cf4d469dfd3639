/*
 * Type token that lets Kodein resolve the Android Context for the location repository.
 */
package ru.ralvodex.utair.data.repositories.di

import android.content.Context

import com.github.salomonbrys.kodein.TypeReference

internal class LocationRepositoryBindingContextType : TypeReference<Context>() {
}
