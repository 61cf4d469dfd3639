/*
 * Builds a BookingCheckoutAnalyticsAdapter whenever Kodein invokes this object, taking both
 * constructor arguments from the container; each must have a matching no-argument binding or
 * resolution fails.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutAnalyticsAdapter

internal object BookingCheckoutAnalyticsAdapterFactory : (NoArgBindingKodein) -> BookingCheckoutAnalyticsAdapter {
    override fun invoke(kodein: NoArgBindingKodein): BookingCheckoutAnalyticsAdapter {
        // The two instance() calls get their types from the constructor parameters in those
        // positions, so argument order decides which bindings are looked up.
        return BookingCheckoutAnalyticsAdapter(
            kodein.instance(),
            kodein.instance()
        )
    }
}
