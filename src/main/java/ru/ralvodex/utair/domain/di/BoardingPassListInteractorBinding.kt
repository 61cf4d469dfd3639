/*
 * Builds a BoardingPassListInteractorImpl from five dependencies. Each one is fetched from the
 * receiver's Kodein container through a new type-token instance and a null, untagged, tag. The
 * lookups run on every invoke, so a missing binding shows up only when this provider is called.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassListInteractorImpl

internal object BoardingPassListInteractorBinding : (NoArgBindingKodein) -> BoardingPassListInteractorImpl {
    override fun invoke(receiver: NoArgBindingKodein): BoardingPassListInteractorImpl {
        // The receiver is widened to KodeinAwareBase only to reach its kodein container.
        val base: KodeinAwareBase = receiver
        return BoardingPassListInteractorImpl(
                passRepository = base.kodein.Instance(BoardingPassListBoardingPassRepositoryRef(), null),
                orderRepository = base.kodein.Instance(BoardingPassListOrderRepositoryRef(), null),
                authSessionRepository = base.kodein.Instance(BoardingPassListAuthSessionRepositoryRef(), null),
                upgradeRepository = base.kodein.Instance(BoardingPassListUpgradeRepositoryRef(), null),
                appSchedulers = base.kodein.Instance(BoardingPassListAppSchedulersRef(), null)
        )
    }
}
