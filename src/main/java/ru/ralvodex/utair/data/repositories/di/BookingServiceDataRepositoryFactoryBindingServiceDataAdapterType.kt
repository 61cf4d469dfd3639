/*
 * Type token for the ServiceDataAdapter result type of the factory that the order-keyed repository
 * binding calls with an order id.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.services.ServiceDataAdapter

internal class BookingServiceDataRepositoryFactoryBindingServiceDataAdapterType : TypeReference<ServiceDataAdapter>() {
}
