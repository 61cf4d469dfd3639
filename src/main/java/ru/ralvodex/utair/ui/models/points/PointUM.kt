/*
 * Describes a route point that is either an airport or a city, with route flags, popularity and
 * weight, and parcels it field by field. The factories fill pointCode and pointName from the
 * airport pair or the city pair and set the airport flag to match. ofAirportOrCity tries the
 * airport pair first, then the city pair, and otherwise throws. Booleans cross the Parcel as ints.
 */
package ru.ralvodex.utair.ui.models.points

import android.os.Parcel
import android.os.Parcelable

data class PointUM(
    val pointCode: String,
    val pointName: String,
    val airportCode: String?,
    val airportName: String?,
    val cityCode: String?,
    val cityName: String?,
    val airport: Boolean,
    val ownRoute: Boolean = true, // has own flight between airports
    val interlineRoute: Boolean = false, // has interline flight between airports
    val popular: Boolean = false,
    val weight: Int = 0,
    val id: String = ""
) : Parcelable {

    /**
     * Reads six strings, four flags, the weight and then the id, in the same order writeToParcel
     * writes them; a flag counts as true only when the stored int is exactly 1.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pointCode)
        dest.writeString(pointName)
        dest.writeString(airportCode)
        dest.writeString(airportName)
        dest.writeString(cityCode)
        dest.writeString(cityName)
        // Writes 1 for true and 0 for false, which matches the 1 == readInt() check in the Parcel
        // constructor.
        dest.writeInt((if (airport) 1 else 0))
        dest.writeInt((if (ownRoute) 1 else 0))
        dest.writeInt((if (interlineRoute) 1 else 0))
        dest.writeInt((if (popular) 1 else 0))
        dest.writeInt(weight)
        dest.writeString(id)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Example: airportCode "A", airportName null, and both city values present, gives a city
         * point; the lone airport code is dropped and airport is false.
         */
        fun ofAirportOrCity(
            airportCode: String?,
            airportName: String?,
            cityCode: String?,
            cityName: String?
        ): PointUM {
            if (airportCode != null && airportName != null) {
                return ofAirport(airportCode, airportName, cityCode, cityName)
            } else if (cityCode != null && cityName != null) {
                return ofCity(cityCode, cityName)
            } else {
                throw IllegalArgumentException("expected either airport code+name or city port+name to not be null")
            }
        }

        fun ofAirport(
            airportCode: String?,
            airportName: String?,
            cityCode: String?,
            cityName: String?
        ): PointUM {
            // Both airport values must be non-null; the city values are copied as given and may be
            // null.
            if (airportCode != null && airportName != null) {
                return PointUM(
                        pointCode = airportCode,
                        pointName = airportName,
                        airportCode = airportCode,
                        airportName = airportName,
                        cityCode = cityCode,
                        cityName = cityName,
                        airport = true)
            } else {
                throw IllegalArgumentException("expected airport code+name to not be null")
            }
        }

        fun ofCity(
            cityCode: String?,
            cityName: String?
        ): PointUM {
            if (cityCode != null && cityName != null) {
                // The route flags, popularity, weight and id are not passed, so they take the
                // constructor defaults.
                return PointUM(
                        pointCode = cityCode,
                        pointName = cityName,
                        airportCode = null,
                        airportName = null,
                        cityCode = cityCode,
                        cityName = cityName,
                        airport = false)
            } else {
                throw IllegalArgumentException("expected city port+name to not be null")
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PointUM> = object : Parcelable.Creator<PointUM> {
            override fun createFromParcel(source: Parcel): PointUM = PointUM(source)
            override fun newArray(size: Int): Array<PointUM?> = arrayOfNulls(size)
        }
    }
}
