/*
 * Builds a BoardingPassSaveInteractorImpl from four dependencies. Each is resolved untagged from
 * the receiver's Kodein container by its own type token. The lookups run on each invoke, so a
 * missing binding shows up only when this provider is called.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassSaveInteractorImpl

internal object BoardingPassSaveInteractorBinding : (NoArgBindingKodein) -> BoardingPassSaveInteractorImpl {
    /**
     * Widened to KodeinAwareBase only to reach the kodein container.
     */
    override fun invoke(receiver: NoArgBindingKodein): BoardingPassSaveInteractorImpl {
        val base: KodeinAwareBase = receiver
        return BoardingPassSaveInteractorImpl(
                checkInDataRepository = base.kodein.Instance(BoardingPassSaveCheckInDataRepositoryRef(), null),
                sessionRepository = base.kodein.Instance(BoardingPassSaveAuthSessionRepositoryRef(), null),
                boardingPassRepository = base.kodein.Instance(BoardingPassSaveBoardingPassRepositoryRef(), null),
                schedulers = base.kodein.Instance(BoardingPassSaveAppSchedulersRef(), null)
        )
    }
}
