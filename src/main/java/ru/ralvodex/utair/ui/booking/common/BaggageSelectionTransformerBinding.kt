/*
 * Kodein no-argument binding whose invoke constructs a new
 * BaggageSelectionDisplayableDataTransformer each time it is called.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.booking.services.baggage.displayabletransformer.BaggageSelectionDisplayableDataTransformer

object BaggageSelectionTransformerBinding : (NoArgBindingKodein) -> BaggageSelectionDisplayableDataTransformer {
    override fun invoke(receiver: NoArgBindingKodein): BaggageSelectionDisplayableDataTransformer {
        // Nothing is resolved from the receiver, so this binding has no container dependencies.
        return BaggageSelectionDisplayableDataTransformer()
    }
}
