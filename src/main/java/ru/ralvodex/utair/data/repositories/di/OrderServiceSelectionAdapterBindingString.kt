/*
 * Type token that describes String to Kodein as a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

internal class OrderServiceSelectionAdapterBindingString : TypeReference<String>()
