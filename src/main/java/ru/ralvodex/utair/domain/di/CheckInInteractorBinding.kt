/*
 * Builds a CheckInInteractorImpl from seven dependencies: an analytics interactor and six
 * repositories. Each is resolved untagged from the receiver's Kodein container through its own
 * type token. Distinct token classes for the same type resolve the same binding, because the
 * lookup keys on the captured type and tag. An example is this file's AuthSessionRepository token
 * and the BoardingPassList one.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractorImpl

internal object CheckInInteractorBinding : (NoArgBindingKodein) -> CheckInInteractorImpl {
    override fun invoke(receiver: NoArgBindingKodein): CheckInInteractorImpl {
        // The upcast gives access to the kodein container used by every lookup below.
        val base: KodeinAwareBase = receiver
        return CheckInInteractorImpl(
                checkInAnalyticsInteractor = base.kodein.Instance(CheckInProcessAnalyticsInteractorRef(), null),
                checkInDataRepository = base.kodein.Instance(CheckInDataRepositoryRef(), null),
                orderServiceDataRepository = base.kodein.Instance(CheckInOrderServiceDataRepositoryRef(), null),
                checkInRepository = base.kodein.Instance(CheckInRepositoryRef(), null),
                boardingPassRepository = base.kodein.Instance(CheckInBoardingPassRepositoryRef(), null),
                orderRepository = base.kodein.Instance(CheckInOrderRepositoryRef(), null),
                sessionRepository = base.kodein.Instance(CheckInAuthSessionRepositoryRef(), null)
        )
    }
}
