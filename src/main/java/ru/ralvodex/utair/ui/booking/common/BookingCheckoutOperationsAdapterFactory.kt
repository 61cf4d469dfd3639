/*
 * Assembles a BookingCheckoutOperationsAdapter from four untagged container instances: the
 * BookingData cache, the user profile, the checkout details transformer and the Utair network
 * service. Each one is looked up through its own type token when the no-argument binding runs, and
 * the arguments must stay in the order the adapter's constructor expects.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutOperationsAdapter

internal object BookingCheckoutOperationsAdapterFactory
    : (NoArgBindingKodein) -> BookingCheckoutOperationsAdapter {

    override fun invoke(kodein: NoArgBindingKodein): BookingCheckoutOperationsAdapter = BookingCheckoutOperationsAdapter(
        kodein.kodein.Instance(BookingCheckoutRxDataCacheTypeReference(), null),
        kodein.kodein.Instance(BookingCheckoutUserProfileTypeReference(), null),
        kodein.kodein.Instance(BookingCheckoutDetailsTransformerTypeReference(), null),
        kodein.kodein.Instance(BookingCheckoutUtairServiceTypeReference(), null)
    )
}
