/*
 * Describes an event passed between app flows as a Type plus the Category it belongs to, with an
 * optional untyped payload.
 */
package ru.ralvodex.utair.domain.models.main

data class FlowEvent(
    val type: Type,
    val category: Category,
    val payload: Any? = null
) {
    enum class Category {
        Orders,
        BoardingPasses,
        Booking,
        SeatSelection,
        CheckIn,
        Profile
    }

    enum class Type {
        BookingResetConfirmed,
        BookingUnrecoverableErrorFired,
        BookingPaymentSuccess,
        NoServiceSelectionAvailable,
        BookingClosedUnexpectedly,
        GetBoardingPassesSuccess,
        GetBoardingPassesFailed,
        BookingClosed,
        CheckinRequestedWrong,
        NoFreeSeats,
        RecoverRequested,
        CheckInSuccess,
        BookingSuccess,
        BookingFailedAlreadyPaid,
        ServicePurchaseSuccess,
        ServicePurchaseFailedAlreadyPaid,
        ServicePurchaseFailed,
        UpgradeToBusinessResultClosed,
        DeleteProfileSuccess
    }
}
