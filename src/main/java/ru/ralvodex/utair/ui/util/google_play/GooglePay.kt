/*
 * Builds Google Pay wallet requests for a single-item order from a price and a currency code. The
 * masked and full wallet requests both turn the OrderInfo into one line item and derive the cart
 * total from it, so the same order gives both requests the same cart. OrderInfo is Parcelable so
 * it can be written to and read from a Parcel.
 */
package ru.ralvodex.utair.ui.util.google_play

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.wallet.Cart
import com.google.android.gms.wallet.FullWalletRequest
import com.google.android.gms.wallet.LineItem
import com.google.android.gms.wallet.MaskedWalletRequest
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters
import com.google.android.gms.wallet.WalletConstants
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object GooglePay {

    data class OrderInfo(
            val orderPrice: Float,
            val currencyCode: String): Parcelable {

        /**
         * Reads fields in the order writeToParcel writes them: price, then currency code.
         */
        constructor(source: Parcel) : this(source.readFloat(), source.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeFloat(orderPrice)
            writeString(currencyCode)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderInfo> = object : Parcelable.Creator<OrderInfo> {
                override fun createFromParcel(source: Parcel): OrderInfo = OrderInfo(source)
                override fun newArray(size: Int): Array<OrderInfo?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Requests network-token tokenization keyed by the given public key and asks for no phone
     * number or shipping address. It uses the cart total as the estimated total.
     */
    fun createMaskedWalletRequest(orderInfo: OrderInfo, publicKey: String): MaskedWalletRequest {

        val parametersBuilder = PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_NETWORK_TOKEN)
                .addParameter("publicKey", publicKey)

        val lineItem = orderInfo.toLineItem()
        val totalPrice = calculateCartTotal(lineItem)

        return MaskedWalletRequest.newBuilder()
                .setMerchantName("Utair")

                .setPhoneNumberRequired(false)

                .setShippingAddressRequired(false)

                .setCurrencyCode(orderInfo.currencyCode)

                .setEstimatedTotalPrice(totalPrice)

                .setCart(Cart.newBuilder()
                        .setCurrencyCode(orderInfo.currencyCode)
                        .setTotalPrice(totalPrice)
                        .setLineItems(listOf(lineItem))
                        .build()
                )

                .setPaymentMethodTokenizationParameters(parametersBuilder.build())
                .build()
    }

    /**
     * The transaction id taken from the masked wallet links this request to it, and the cart is
     * rebuilt as in createMaskedWalletRequest.
     */
    fun createFullWalletRequest(orderInfo: OrderInfo, googleTransactionId: String): FullWalletRequest {
        val lineItem = orderInfo.toLineItem()
        val totalPrice = calculateCartTotal(lineItem)
        return FullWalletRequest.newBuilder()
                .setGoogleTransactionId(googleTransactionId)
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(orderInfo.currencyCode)
                        .setTotalPrice(totalPrice)
                        .setLineItems(listOf(lineItem))
                        .build())
                .build()
    }

    private fun OrderInfo.toLineItem(): LineItem {
        // Formats to two decimals with the default locale's symbols and turns a comma separator
        // into a dot, so 1234.5 becomes "1234.50". With quantity 1, the same string serves as both
        // unit and total price.
        val unitPrice = DecimalFormat("#.00").format(orderPrice.toDouble()).replace(',', '.')
        return LineItem.newBuilder()
                .setCurrencyCode(currencyCode)
                .setDescription("TODO description")
                .setQuantity("1")
                .setRole(LineItem.Role.REGULAR)
                .setTotalPrice(unitPrice)
                .setUnitPrice(unitPrice)
                .build()
    }

    /**
     * Parses the line's total price as a BigDecimal and rounds it to two places half-even, so
     * "1234.50" stays "1234.50". Only a null total price falls back to unit price times quantity,
     * and toLineItem always sets it.
     */
    private fun calculateCartTotal(lineItem: LineItem): String {
        return BigDecimal.ZERO.run {
            add(if (lineItem.totalPrice == null)
                BigDecimal(lineItem.unitPrice).multiply(BigDecimal(lineItem.quantity))
            else
                BigDecimal(lineItem.totalPrice))
        }.setScale(2, RoundingMode.HALF_EVEN).toString()
    }
}
