/*
 * Assembles a CheckInRepositoryImpl for Kodein from two untagged dependencies resolved in the
 * binding's container: the UtairService and the CheckInDataAdapter.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.checkin.CheckInRepositoryImpl

internal object CheckInRepositoryBinding : (NoArgBindingKodein) -> CheckInRepositoryImpl {
    override fun invoke(bindingKodein: NoArgBindingKodein): CheckInRepositoryImpl {
        // Arguments are positional, so their order must match the constructor's parameter order.
        return CheckInRepositoryImpl(with(bindingKodein) {
            kodein.Instance(CheckInUtairServiceType(), null)
        }, with(bindingKodein) {
            kodein.Instance(CheckInDataAdapterType(), null)
        })
    }
}
