package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.checkin.result.OrderServicesScreenFactory

/**
 * Type token naming the OrderServicesScreenFactory that OrderServicesScreenFactoryProvider builds.
 */
internal object BookingModuleProvider17 : TypeReference<OrderServicesScreenFactory>()
