/*
 * Carries one seat choice, tied to a segment and a passenger service id, with purchase, comfort
 * and emergency flags, price and currency. It is Parcelable so it can be passed between Android
 * components. The parcel constructor and writeToParcel must handle the ten fields in the same
 * order and with matching types, and CREATOR links them for Android's unparcelling.
 */
package ru.ralvodex.utair.ui.models.services

import android.os.Parcel
import android.os.Parcelable

data class SeatSelectionDataUM(
    val segmentListIndex: Int,
    val segmentIndex: Int,
    val passengerServiceId: String,
    val seatNumber: String,
    val seatServiceId: String?,
    val isPurchased: Boolean,
    val isComfortSeat: Boolean,
    val seatPrice: Float,
    val currencyCode: String,
    val isEmergencySeat: Boolean
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readFloat(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(segmentListIndex)
        parcel.writeInt(segmentIndex)
        parcel.writeString(passengerServiceId)
        parcel.writeString(seatNumber)
        parcel.writeString(seatServiceId)
        parcel.writeByte(if (isPurchased) 1 else 0)
        parcel.writeByte(if (isComfortSeat) 1 else 0)
        parcel.writeFloat((seatPrice))
        parcel.writeString(currencyCode)
        parcel.writeByte(if (isEmergencySeat) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeatSelectionDataUM> {
        override fun createFromParcel(parcel: Parcel): SeatSelectionDataUM {
            return SeatSelectionDataUM(parcel)
        }

        override fun newArray(size: Int): Array<SeatSelectionDataUM?> {
            return arrayOfNulls(size)
        }
    }
}
