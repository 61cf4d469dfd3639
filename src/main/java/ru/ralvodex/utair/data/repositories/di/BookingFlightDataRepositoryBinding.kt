package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.booking.flight.BookingFlightDataRepositoryImpl

/**
 * Builds BookingFlightDataRepositoryImpl from the untagged BookingDataAdapter binding, with no
 * lookup-time argument.
 */
internal object BookingFlightDataRepositoryBinding : (NoArgBindingKodein) -> BookingFlightDataRepositoryImpl {
    override fun invoke(p1: NoArgBindingKodein): BookingFlightDataRepositoryImpl {
        return BookingFlightDataRepositoryImpl(with(p1) {
            kodein.Instance(BookingDataAdapterType(), null)
        })
    }
}
