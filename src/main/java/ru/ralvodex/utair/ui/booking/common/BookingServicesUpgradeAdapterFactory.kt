/*
 * Kodein no-argument binding that builds a BookingServicesUpgradeAdapter on every call; it ignores
 * the container because the adapter takes no dependencies.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.booking.services.BookingServicesUpgradeAdapter

internal object BookingServicesUpgradeAdapterFactory : (NoArgBindingKodein) -> BookingServicesUpgradeAdapter {

    override fun invoke(kodein: NoArgBindingKodein): BookingServicesUpgradeAdapter {
        return BookingServicesUpgradeAdapter()
    }
}
