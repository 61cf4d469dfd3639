package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.checkin.SeatSchemeRepositoryImpl

/**
 * Builds SeatSchemeRepositoryImpl from the untagged UtairService binding.
 */
internal object SeatSchemeRepositoryBinding : (NoArgBindingKodein) -> SeatSchemeRepositoryImpl {
    override fun invoke(p1: NoArgBindingKodein): SeatSchemeRepositoryImpl {
        return SeatSchemeRepositoryImpl(with(p1) {
            kodein.Instance(SeatSchemeUtairServiceType(), null)
        })
    }
}
