/*
 * Partial state changes for the main pages screen: page-open requests, notification dismissals,
 * service purchase changes and incoming booking statuses, under a sealed parent so a `when` over
 * them can be exhaustive.
 */
package ru.ralvodex.utair.ui.main.main_pages

import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatusMessage
import ru.ralvodex.utair.domain.models.main.FlowEvent

sealed class PartialState

internal object OpenBoardingPassesRequested : PartialState()

internal data class OpenBookingRequested(val notifications: List<FlowEvent>) : PartialState()

internal object OpenFlightSearchRequested : PartialState()

internal object OpenOrdersRequested : PartialState()

internal object PaymentStatusNotificationHided : PartialState()

internal object ProfileNotificationHided : PartialState()

internal data class ServicePurchaseChanged(val notifications: List<FlowEvent>) : PartialState()

/**
 * Wraps one BookingStatusMessage, the type shown by showBookingStatusNotification.
 */
internal data class SocketEventEmitted(val status: BookingStatusMessage) : PartialState()

internal object UpdateCurrentPageRequested : PartialState()
