/*
 * Kodein factory binding that builds an OrderServicesBoardingUpgradeAdapter from two dependencies
 * resolved from the container plus the ServicesUpgradeAdapterParams supplied by the caller.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.models.common.ServicesUpgradeAdapterParams
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesBoardingUpgradeAdapter

object BoardingUpgradeAdapterBinding :
    (BindingKodein, ServicesUpgradeAdapterParams) -> OrderServicesBoardingUpgradeAdapter {
    override fun invoke(
        kodein: BindingKodein,
        adapterParams: ServicesUpgradeAdapterParams
    ): OrderServicesBoardingUpgradeAdapter {
        // The repository and interactor are looked up by their full types, while isFromServices
        // and rloc come from the params argument. The argument order must follow the adapter
        // constructor.
        return OrderServicesBoardingUpgradeAdapter(
            kodein.kodein.Instance(object : TypeReference<BoardingPassRepository>() {}),
            kodein.kodein.Instance(object : TypeReference<UserOrdersInteractor>() {}),
            adapterParams.isFromServices,
            adapterParams.rloc
        )
    }
}
