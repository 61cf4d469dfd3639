package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesBoardingUpgradeAdapter

/**
 * Kodein type token that captures OrderServicesBoardingUpgradeAdapter as a generic type reference
 * for Kodein bindings and lookups.
 */
internal object BookingModuleFactory8 : TypeReference<OrderServicesBoardingUpgradeAdapter>()
