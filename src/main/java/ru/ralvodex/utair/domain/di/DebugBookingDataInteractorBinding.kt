/*
 * Builds the debug booking data interactor for a Kodein provider binding. Its two constructor
 * arguments are resolved in order, first the debug booking data repository and then the app
 * schedulers, both by type alone with no tag, each time it is invoked.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.checkin.debug.DebugBookingDataInteractorImpl

internal object DebugBookingDataInteractorBinding: (NoArgBindingKodein) -> DebugBookingDataInteractorImpl {
    override fun invoke(binding: NoArgBindingKodein): DebugBookingDataInteractorImpl = DebugBookingDataInteractorImpl(
            with(binding) {
                kodein.Instance(DebugBookingDataRepositoryRef(), null)
            },
            with(binding) {
                kodein.Instance(AppSchedulersTypeReference(), null)
            })
}
