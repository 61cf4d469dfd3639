/*
 * Builds an OrderServicesCheckinUpgradeAdapter for a Kodein binding that takes a Boolean argument.
 * The three type tokens name its dependencies, and the receiver's Kodein resolves each one on
 * every call.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.bindings.BindingKodein
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckinUpgradeAdapter

internal object BookingModuleInstance11_1 : TypeReference<CheckInDataRepository>()

internal object BookingModuleInstance11_2 : TypeReference<BoardingPassRepository>()

internal object BookingModuleInstance11_3 : TypeReference<UserOrdersInteractor>()

internal object BookingModuleLambda11 : (BindingKodein, Boolean) -> OrderServicesCheckinUpgradeAdapter {
    override fun invoke(receiver: BindingKodein, flag: Boolean): OrderServicesCheckinUpgradeAdapter {
        // The arguments follow the constructor's order: the check-in data repository, the boarding
        // pass repository, the user orders interactor and then the caller's flag. Each lookup
        // passes a null tag, so it asks for the untagged binding.
        return OrderServicesCheckinUpgradeAdapter(
                receiver.kodein.Instance(BookingModuleInstance11_1, null),
                receiver.kodein.Instance(BookingModuleInstance11_2, null),
                receiver.kodein.Instance(BookingModuleInstance11_3, null),
                flag)
    }
}
