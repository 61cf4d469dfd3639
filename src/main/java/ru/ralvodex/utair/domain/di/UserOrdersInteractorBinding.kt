/*
 * Builds a UserOrdersInteractorImpl from four repository dependencies. Each is resolved untagged
 * from the receiver's Kodein container by its own type token. The lookups run on each invoke, so a
 * missing binding shows up only when this provider is called.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractorImpl

internal object UserOrdersInteractorBinding : (NoArgBindingKodein) -> UserOrdersInteractorImpl {
    override fun invoke(receiver: NoArgBindingKodein): UserOrdersInteractorImpl {
        // Widened to KodeinAwareBase only to reach the kodein container.
        val base: KodeinAwareBase = receiver
        return UserOrdersInteractorImpl(
                orderRepository = base.kodein.Instance(UserOrdersOrderRepositoryRef(), null),
                postProcessOrderRepository = base.kodein.Instance(UserOrdersPaymentPostProcessOrderRepositoryRef(), null),
                authSessionRepository = base.kodein.Instance(UserOrdersAuthSessionRepositoryRef(), null),
                preauthorizedOrderRepository = base.kodein.Instance(UserOrdersPreauthorizedOrderRepositoryRef(), null)
        )
    }
}
