/*
 * Builds a BookingServiceDataRepositoryImpl whenever Kodein invokes this no-argument binding. It
 * takes the ServiceDataAdapter directly from the container rather than from the factory keyed by
 * order id.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.booking.services.BookingServiceDataRepositoryImpl

internal class BookingServiceDataRepositoryBinding : (NoArgBindingKodein) -> BookingServiceDataRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): BookingServiceDataRepositoryImpl {
        // A null tag means only the untagged ServiceDataAdapter binding is looked up.
        return BookingServiceDataRepositoryImpl(kodein.kodein.Instance(BookingServiceDataRepositoryBindingServiceDataAdapterType(), null))
    }

}
