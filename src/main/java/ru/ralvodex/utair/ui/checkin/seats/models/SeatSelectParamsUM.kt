/*
 * Carries the launch parameters for seat selection and flattens them into a Parcel so they can
 * pass between Android components. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package ru.ralvodex.utair.ui.checkin.seats.models

import android.os.Parcel
import android.os.Parcelable

/**
 * @param segmentId - обязательно для запуска выбора
 */
data class SeatSelectParamsUM(
    val segmentId: String,
    val restrictToPassengerId: String? = null,
    val rloc: String? = null,
    val departureCityName: String? = null,
    val arrivalCityName: String? = null,
    val selectedTabIndex: Int = 0,
    val flightNumbers: List<String> = listOf()
) : Parcelable {

    /**
     * Reads must mirror writeToParcel's order. Adding or reordering a field on one side without
     * the other shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(segmentId)
        parcel.writeString(restrictToPassengerId)
        parcel.writeString(rloc)
        parcel.writeString(departureCityName)
        parcel.writeString(arrivalCityName)
        parcel.writeInt(selectedTabIndex)
        parcel.writeStringList(flightNumbers)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so the Android framework finds it when rebuilding instances. newArray
     * returns a null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<SeatSelectParamsUM> {
        override fun createFromParcel(parcel: Parcel): SeatSelectParamsUM {
            return SeatSelectParamsUM(parcel)
        }

        override fun newArray(size: Int): Array<SeatSelectParamsUM?> {
            return arrayOfNulls(size)
        }
    }
}
