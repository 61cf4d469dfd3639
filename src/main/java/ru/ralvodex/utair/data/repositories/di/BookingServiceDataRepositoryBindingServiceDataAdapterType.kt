/*
 * Type token for ServiceDataAdapter, used by the no-argument booking service repository binding to
 * resolve its adapter.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.services.ServiceDataAdapter

internal class BookingServiceDataRepositoryBindingServiceDataAdapterType : TypeReference<ServiceDataAdapter>() {
}
