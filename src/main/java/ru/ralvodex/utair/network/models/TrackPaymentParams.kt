/*
 * Carries a non-null Float amount with nullable pay_method and flow_id, so only amount must be
 * given.
 */
package ru.ralvodex.utair.network.models

data class TrackPaymentParams(
        val amount: Float,
        val pay_method: String?,
        val flow_id: Int?
)
