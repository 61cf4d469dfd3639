/*
 * Builds a PushServicesUpgradeAdapter for a Kodein binding that takes a String argument. Two type
 * tokens name the repository and the interactor, and the receiver's Kodein resolves them.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.bindings.BindingKodein
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.ui.booking.services.PushServicesUpgradeAdapter

internal object BookingModuleInstance12_1 : TypeReference<BoardingPassRepository>()

internal object BookingModuleInstance12_2 : TypeReference<UserOrdersInteractor>()

internal object BookingModuleLambda12 : (BindingKodein, String) -> PushServicesUpgradeAdapter {
    override fun invoke(receiver: BindingKodein, value: String): PushServicesUpgradeAdapter {
        // The boarding pass repository and the user orders interactor come first, with no tag, and
        // the caller's String goes last.
        return PushServicesUpgradeAdapter(
                receiver.kodein.Instance(BookingModuleInstance12_1, null),
                receiver.kodein.Instance(BookingModuleInstance12_2, null),
                value)
    }
}
