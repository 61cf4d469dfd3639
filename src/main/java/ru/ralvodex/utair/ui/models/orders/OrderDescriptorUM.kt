/*
 * Holds an order's id, rloc and last name, and parcels them as three strings.
 */
package ru.ralvodex.utair.ui.models.orders

import android.os.Parcel
import android.os.Parcelable

data class OrderDescriptorUM(
    val orderId: String,
    val rloc: String,
    val lastName: String
) : Parcelable {

    /**
     * These reads must follow the write order in writeToParcel; all three fields are strings, so a
     * mismatch would silently swap values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(rloc)
        parcel.writeString(lastName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<OrderDescriptorUM> {

        override fun createFromParcel(parcel: Parcel) = OrderDescriptorUM(parcel)

        override fun newArray(size: Int): Array<OrderDescriptorUM?> = arrayOfNulls(size)
    }
}
