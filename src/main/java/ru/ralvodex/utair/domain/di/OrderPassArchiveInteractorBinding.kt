/*
 * Builds an OrderPassArchiveInteractorImpl from three dependencies: order and boarding-pass
 * repositories plus schedulers. Each is resolved untagged from the receiver's Kodein container on
 * every invoke, so a missing binding shows up only when this provider runs.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.archive.OrderPassArchiveInteractorImpl

internal object OrderPassArchiveInteractorBinding : (NoArgBindingKodein) -> OrderPassArchiveInteractorImpl {
    override fun invoke(receiver: NoArgBindingKodein): OrderPassArchiveInteractorImpl {
        // Widened to KodeinAwareBase only to reach the kodein container.
        val base: KodeinAwareBase = receiver
        return OrderPassArchiveInteractorImpl(
                orderRepository = base.kodein.Instance(OrderPassArchiveOrderRepositoryRef(), null),
                passRepository = base.kodein.Instance(OrderPassArchiveBoardingPassRepositoryRef(), null),
                schedulers = base.kodein.Instance(OrderPassArchiveAppSchedulersRef(), null)
        )
    }
}
