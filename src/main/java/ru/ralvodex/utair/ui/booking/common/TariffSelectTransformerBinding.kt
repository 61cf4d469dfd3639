/*
 * Kodein no-argument binding that constructs a new TariffSelectTransformer on each call and
 * resolves nothing from the receiver.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.transformers.TariffSelectTransformer

object TariffSelectTransformerBinding : (NoArgBindingKodein) -> TariffSelectTransformer {
    override fun invoke(receiver: NoArgBindingKodein): TariffSelectTransformer {
        return TariffSelectTransformer()
    }
}
