/*
 * Creates a DebugBookingDataRepositoryImpl for Kodein, fetching the untagged
 * DebugBookingDataService from the binding's container and handing it to the constructor.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.checkin.DebugBookingDataRepositoryImpl

internal object DebugBookingDataRepositoryBinding
    : (NoArgBindingKodein) -> DebugBookingDataRepositoryImpl {

    // Because it is a function of NoArgBindingKodein, it can serve as a no-argument binding body.
    override fun invoke(bindingKodein: NoArgBindingKodein): DebugBookingDataRepositoryImpl {
        return DebugBookingDataRepositoryImpl(with(bindingKodein) {
            kodein.Instance(DebugBookingDataServiceType(), null)
        })
    }
}
