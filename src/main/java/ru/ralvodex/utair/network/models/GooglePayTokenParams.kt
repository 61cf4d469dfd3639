package ru.ralvodex.utair.network.models

/**
 * Данные, полученные на стороне Google Pay, которые
 * отсылаются для проведения транзакции.
 * @property txns список транзакций
 */
data class GooglePayTokenParams(
    private val ver: Int = 2,
    private val txns: List<Transaction>
) {

    /**
     * Wraps one payment in a single-item txns list; ver is not passed, so it keeps its default of
     * 2.
     */
    constructor(
        amt: Float,
        currency: String,
        paymentToken: String
    ) : this(
        txns = listOf(Transaction(amt, currency, paymentToken))
    )

    data class Transaction(
        private val amt: Float,
        private val cy: String,
        private val payment_token: String
    )
}
