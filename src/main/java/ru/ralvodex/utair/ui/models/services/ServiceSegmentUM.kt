/*
 * Describes one flight segment for service screens with its cities and codes, direction, full
 * flight number and duration, and makes it Parcelable. The parcel constructor reads the nine
 * fields in exactly the order writeToParcel writes them, so changing one side alone misreads every
 * later field.
 */
package ru.ralvodex.utair.ui.models.services

import android.os.Parcel
import android.os.Parcelable
import ru.ralvodex.utair.domain.models.common.Direction

data class ServiceSegmentUM(
    val serviceSegmentId: String,
    val segmentIndex: Int,
    val departureCity: String,
    val departureCityCode: String,
    val arrivalCity: String,
    val arrivalCityCode: String,
    val direction: Direction,
    val flightNumberFull: String,
    val duration: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        Direction.values()[parcel.readInt()],
        parcel.readString(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceSegmentId)
        parcel.writeInt(segmentIndex)
        parcel.writeString(departureCity)
        parcel.writeString(departureCityCode)
        parcel.writeString(arrivalCity)
        parcel.writeString(arrivalCityCode)
        parcel.writeInt(direction.ordinal)
        parcel.writeString(flightNumberFull)
        parcel.writeLong(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceSegmentUM> {
        override fun createFromParcel(parcel: Parcel): ServiceSegmentUM {
            return ServiceSegmentUM(parcel)
        }

        override fun newArray(size: Int): Array<ServiceSegmentUM?> {
            return arrayOfNulls(size)
        }
    }
}
