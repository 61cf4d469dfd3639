/*
 * Holds the inputs for a booking lookup and makes them Parcelable for passing between Android
 * components.
 */
package ru.ralvodex.utair.network.models

import android.os.Parcel
import android.os.Parcelable

data class BookingSearchParams(
    val flightNumber: String,
    val lastName: String,
    val bookingIdentifier: String,
    val segmentId: String? = null
) : Parcelable {
    /**
     * Writes fields in declaration order; createFromParcel must read them back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(flightNumber)
        parcel.writeString(lastName)
        parcel.writeString(bookingIdentifier)
        parcel.writeString(segmentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookingSearchParams> {
        /**
         * The first three reads are forced non-null and throw on null; only segmentId may come
         * back null.
         */
        override fun createFromParcel(parcel: Parcel): BookingSearchParams =
            BookingSearchParams(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )

        override fun newArray(size: Int): Array<BookingSearchParams?> =
            arrayOfNulls(size)
    }
}
