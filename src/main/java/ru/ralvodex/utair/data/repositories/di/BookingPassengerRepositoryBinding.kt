/*
 * Builds a BookingPassengerRepositoryImpl for a no-argument Kodein binding. It resolves the single
 * BookingDataAdapter dependency from the container when the binding is invoked.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.booking.passengers.BookingPassengerRepositoryImpl

internal class BookingPassengerRepositoryBinding : (NoArgBindingKodein) -> BookingPassengerRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): BookingPassengerRepositoryImpl {
        // The null tag selects only the untagged BookingDataAdapter binding, so a tagged one would
        // not match.
        return BookingPassengerRepositoryImpl(kodein.kodein.Instance(BookingPassengerRepositoryBindingBookingDataAdapterType(), null))
    }

}
