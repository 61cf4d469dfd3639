/*
 * Type token for the String argument type of the order-keyed adapter factory lookup.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

internal class BookingServiceDataRepositoryFactoryBindingStringType : TypeReference<String>() {
}
