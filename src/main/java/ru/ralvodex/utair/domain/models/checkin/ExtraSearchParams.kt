/*
 * Holds three search strings and makes them Parcelable by hand so they can travel through a
 * Parcel; the constructor and writeToParcel must keep one field order.
 */
package ru.ralvodex.utair.domain.models.checkin

import android.os.Parcel
import android.os.Parcelable

data class ExtraSearchParams(
    val flightNumber: String,
    val searchDocument: String,
    val lastName: String
) : Parcelable {

    /**
     * Reads back in the order written: flightNumber, searchDocument, lastName; reordering either
     * side silently swaps the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(flightNumber)
        parcel.writeString(searchDocument)
        parcel.writeString(lastName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ExtraSearchParams> {
        override fun createFromParcel(parcel: Parcel): ExtraSearchParams = ExtraSearchParams(parcel)

        override fun newArray(size: Int): Array<ExtraSearchParams?> = arrayOfNulls(size)
    }
}
