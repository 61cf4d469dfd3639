/*
 * Closed set of payment choices offered at checkout; every variant exposes a title for display.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

sealed class PaymentMethodSelectionItemUM {
    abstract val title: String

    data class GooglePay(override val title: String) : PaymentMethodSelectionItemUM()

    data class NewBankCard(override val title: String) : PaymentMethodSelectionItemUM()

    /**
     * Only variant that points at a stored card, by its id and payment system.
     */
    data class UserSavedBankCard(
        override val title: String,
        val cardId: String,
        val paymentSystem: PaymentSystemUM
    ) : PaymentMethodSelectionItemUM()

}
