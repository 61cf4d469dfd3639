/*
 * A Kodein no-argument binding body that makes a new OrderServicesUpgradeAdapter through its empty
 * constructor and ignores the receiver.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesUpgradeAdapter

internal object BookingModuleLambda10 : (NoArgBindingKodein) -> OrderServicesUpgradeAdapter {
    override fun invoke(receiver: NoArgBindingKodein): OrderServicesUpgradeAdapter {
        return OrderServicesUpgradeAdapter()
    }
}
