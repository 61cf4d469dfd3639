package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor

/**
 * Kodein type token for UserOrdersInteractor, the same type that BookingModuleInstance11_3 and
 * 12_2 capture.
 */
internal object BookingModuleInstance13_2 : TypeReference<UserOrdersInteractor>()
