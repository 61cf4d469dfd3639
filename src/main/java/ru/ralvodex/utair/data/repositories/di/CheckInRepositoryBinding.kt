package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.checkin.CheckInRepositoryImpl

/**
 * Arguments are positional: the service first, then the adapter, matching the
 * CheckInRepositoryImpl constructor.
 */
internal object CheckInRepositoryBinding : (NoArgBindingKodein) -> CheckInRepositoryImpl {
    override fun invoke(p1: NoArgBindingKodein): CheckInRepositoryImpl {
        return CheckInRepositoryImpl(with(p1) {
            kodein.Instance(CheckInUtairServiceType(), null)
        }, with(p1) {
            kodein.Instance(CheckInDataAdapterType(), null)
        })
    }
}
