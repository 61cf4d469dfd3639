/*
 * Carries an order's price figures and flattens them into an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the same eight fields in the same order, because Parcel
 * values are read back by position.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

import android.os.Parcel
import android.os.Parcelable

data class OrderPrices(
        val orderPrice: Float,
        val orderPriceWithDiscount: Float,
        val servicesPrice: Float,
        val promoOrderPrice: Float?,
        val promoCodeTicketDiscountPrice: Float,
        val milesToUse: Int,
        val currency: String,
        val ticketPrice: Float   // cost of ticket
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderPrices> {
        override fun createFromParcel(parcel: Parcel): OrderPrices {
            return OrderPrices(
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat().takeIf { it > 0 },
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<OrderPrices?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(orderPrice)
        parcel.writeFloat(orderPriceWithDiscount)
        parcel.writeFloat(servicesPrice)
        parcel.writeFloat(promoOrderPrice ?: 0f)
        parcel.writeFloat(promoCodeTicketDiscountPrice)
        parcel.writeInt(milesToUse)
        parcel.writeString(currency)
        parcel.writeFloat(ticketPrice)
    }

    override fun describeContents(): Int {
        return 0
    }


}
