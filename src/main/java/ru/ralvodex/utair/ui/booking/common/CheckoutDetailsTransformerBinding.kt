/*
 * Kodein no-argument binding that constructs a new CheckoutDetailsTransformer on each call without
 * resolving any dependencies.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.transformers.CheckoutDetailsTransformer

object CheckoutDetailsTransformerBinding : (NoArgBindingKodein) -> CheckoutDetailsTransformer {
    override fun invoke(receiver: NoArgBindingKodein): CheckoutDetailsTransformer {
        return CheckoutDetailsTransformer()
    }
}
