/*
 * Groups payment inputs; every field defaults to null except cardId, which callers must always
 * pass, possibly as null.
 */
package ru.ralvodex.utair.network.models

data class BookingPaymentParams(
    private val code: String? = null,
    private val ticketPrice: Float? = null,
    private val transactionData: PromoCodeCheckParams.TransactionData? = null,

    private val clientCard: String? = null,
    private val milesCount: Int? = null,
    private val cardId: String?
)
