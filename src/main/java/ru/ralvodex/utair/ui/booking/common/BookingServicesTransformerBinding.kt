/*
 * Kodein no-argument binding that builds a BookingServicesTransformer around a Context resolved
 * from the container.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.transformers.BookingServicesTransformer

object BookingServicesTransformerBinding : (NoArgBindingKodein) -> BookingServicesTransformer {
    override fun invoke(receiver: NoArgBindingKodein): BookingServicesTransformer {
        // Resolution fails if Kodein has no matching Context binding.
        val context = receiver.kodein.Instance(BookingServicesContextTypeRef())
        return BookingServicesTransformer(context)
    }
}
