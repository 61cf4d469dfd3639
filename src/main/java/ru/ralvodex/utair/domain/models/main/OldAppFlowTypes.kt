/*
 * Answers which group of flows the wrapped AppFlowType belongs to; two of the checks also log the
 * order id.
 */
package ru.ralvodex.utair.domain.models.main

import timber.log.Timber

class OldAppFlowTypes(
    private val appFlowType: AppFlowType,
    private val orderId: String?
) {

    fun isInOrderServicesFlow(): Boolean {
        // True for Order, BoardingPass and CheckIn, and false for Booking and Push.
        val result = appFlowType in listOf(AppFlowType.Order, AppFlowType.BoardingPass, AppFlowType.CheckIn)
        // Logged at error level only on a match; a null orderId prints as null.
        if (result) Timber.e("orderId is $orderId")
        return result
    }

    fun isInCheckInOrderServicesFlow(): Boolean {
        val result = appFlowType == AppFlowType.CheckIn
        if (result) Timber.e("orderId is $orderId")
        return result
    }

    fun isInBookingServicesFlow(): Boolean {
        return appFlowType == AppFlowType.Booking
    }
}
