/*
 * Builds a BookingFlightDataRepositoryImpl for Kodein by resolving the untagged BookingDataAdapter
 * from the same container and passing it to the constructor.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.booking.flight.BookingFlightDataRepositoryImpl

internal object BookingFlightDataRepositoryBinding : (NoArgBindingKodein) -> BookingFlightDataRepositoryImpl {
    override fun invoke(bindingKodein: NoArgBindingKodein): BookingFlightDataRepositoryImpl {
        return BookingFlightDataRepositoryImpl(with(bindingKodein) {
            // A null tag selects the binding registered without a tag.
            kodein.Instance(BookingDataAdapterType(), null)
        })
    }
}
