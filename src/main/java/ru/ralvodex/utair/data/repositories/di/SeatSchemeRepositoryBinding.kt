/*
 * Creates a SeatSchemeRepositoryImpl for Kodein from the untagged UtairService, which is the same
 * binding CheckInRepositoryBinding resolves through its own type key.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.checkin.SeatSchemeRepositoryImpl

internal object SeatSchemeRepositoryBinding : (NoArgBindingKodein) -> SeatSchemeRepositoryImpl {
    override fun invoke(bindingKodein: NoArgBindingKodein): SeatSchemeRepositoryImpl {
        return SeatSchemeRepositoryImpl(with(bindingKodein) {
            kodein.Instance(SeatSchemeUtairServiceType(), null)
        })
    }
}
