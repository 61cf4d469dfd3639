/*
 * Type token that describes the Moshi instance type to Kodein lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import com.squareup.moshi.Moshi

internal class BookingStatusRepositoryBindingMoshi : TypeReference<Moshi>()
