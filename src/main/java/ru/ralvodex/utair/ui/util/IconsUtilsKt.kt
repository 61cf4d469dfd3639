/*
 * Chooses the drawable icon for a payment method in the checkout selection list.
 */
package ru.ralvodex.utair.ui.util

import android.support.annotation.DrawableRes
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentSystemUM
import ru.utair.android.R

/**
 * Saved cards show their payment system's logo, and new cards share the generic card icon.
 */
@DrawableRes
fun getPaymentMethodIcon(method: PaymentMethodSelectionItemUM): Int = when(method) {
    is PaymentMethodSelectionItemUM.GooglePay -> R.drawable.ic_google_pay_in_frame_48x30dp
    is PaymentMethodSelectionItemUM.NewBankCard -> R.drawable.ic_card_dark_blue_24x24dp
    is PaymentMethodSelectionItemUM.UserSavedBankCard -> getPaymentSystemIconResForUserCard(method.paymentSystem)
}

@DrawableRes
private fun getPaymentSystemIconResForUserCard(um: PaymentSystemUM): Int = when(um) {
    PaymentSystemUM.Visa -> R.drawable.ic_visa_44x16dp
    PaymentSystemUM.Mastercard -> R.drawable.ic_mastercard_28x16dp
    PaymentSystemUM.Maestro -> R.drawable.ic_maestro_28x16dp
    PaymentSystemUM.Mir -> R.drawable.ic_mir_48x16dp
    PaymentSystemUM.Unknown -> R.drawable.ic_card_dark_blue_24x24dp
}
