/*
 * Kodein no-argument binding that builds a FlightListTransformer around a Context resolved from
 * the container.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.transformers.FlightListTransformer

object FlightListTransformerBinding : (NoArgBindingKodein) -> FlightListTransformer {
    override fun invoke(receiver: NoArgBindingKodein): FlightListTransformer {
        // Resolution fails if no Context is bound.
        val context = receiver.kodein.Instance(FlightListContextTypeRef())
        return FlightListTransformer(context)
    }
}
