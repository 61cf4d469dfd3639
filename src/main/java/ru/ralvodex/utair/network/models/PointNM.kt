/*
 * Describes a route point with codes and names for the point, airport and city, plus flags, a
 * weight and an id, all nullable and read-only outside the class. Equality and hashing are
 * hand-written over all twelve fields. Two instances match only when each field matches, and null
 * matches only null.
 */
package ru.ralvodex.utair.network.models

class PointNM {
    var pointCode: String? = null
        private set
    var pointName: String? = null
        private set
    var airportCode: String? = null
        private set
    var airportName: String? = null
        private set
    var cityCode: String? = null
        private set
    var cityName: String? = null
        private set
    var airport: Boolean? = null
        private set
    var ownRoute: Boolean? = null
        private set
    var interlineRoute: Boolean? = null
        private set
    var popular: Boolean? = null
        private set
    var weight: Int? = null
        private set
    var id: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointNM) return false

        // The cast is nullable, but the is-check has already excluded null, so nm!! below never
        // throws and smart-casts nm for the following lines.
        val nm = other as PointNM?

        if (if (pointCode != null) pointCode != nm!!.pointCode else nm!!.pointCode != null) return false
        if (if (pointName != null) pointName != nm.pointName else nm.pointName != null) return false
        if (if (airportCode != null) airportCode != nm.airportCode else nm.airportCode != null) return false
        if (if (airportName != null) airportName != nm.airportName else nm.airportName != null) return false
        if (if (cityCode != null) cityCode != nm.cityCode else nm.cityCode != null) return false
        if (if (cityName != null) cityName != nm.cityName else nm.cityName != null) return false
        // Boolean and Int fields are nullable boxed values, so != compares them by value, and the
        // else branch treats a null on one side only as a mismatch.
        if (if (airport != null) airport != nm.airport else nm.airport != null) return false
        if (if (ownRoute != null) ownRoute != nm.ownRoute else nm.ownRoute != null) return false
        if (if (interlineRoute != null) interlineRoute != nm.interlineRoute else nm.interlineRoute != null) return false
        if (if (popular != null) popular != nm.popular else nm.popular != null) return false
        if (if (weight != null) weight != nm.weight else nm.weight != null) return false
        // The last field decides the result directly instead of returning early.
        return if (id != null) id == nm.id else nm.id == null
    }

    /**
     * Mirrors equals field by field so that equal objects hash alike, and any field added to one
     * must be added to the other.
     */
    override fun hashCode(): Int {
        var result = if (pointCode != null) pointCode!!.hashCode() else 0
        result = 31 * result + if (pointName != null) pointName!!.hashCode() else 0
        result = 31 * result + if (airportCode != null) airportCode!!.hashCode() else 0
        result = 31 * result + if (airportName != null) airportName!!.hashCode() else 0
        result = 31 * result + if (cityCode != null) cityCode!!.hashCode() else 0
        result = 31 * result + if (cityName != null) cityName!!.hashCode() else 0
        result = 31 * result + if (airport != null) airport!!.hashCode() else 0
        result = 31 * result + if (ownRoute != null) ownRoute!!.hashCode() else 0
        result = 31 * result + if (interlineRoute != null) interlineRoute!!.hashCode() else 0
        result = 31 * result + if (popular != null) popular!!.hashCode() else 0
        // Worked example: if weight is 2 and every other field is null, the earlier steps leave 0,
        // this step gives 2, and the id step gives 62.
        result = 31 * result + if (weight != null) weight!!.hashCode() else 0
        result = 31 * result + if (id != null) id!!.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "PointNM(pointCode=$pointCode, pointName=$pointName, airportCode=$airportCode, airportName=$airportName, cityCode=$cityCode, cityName=$cityName, airport=$airport, ownRoute=$ownRoute, interlineRoute=$interlineRoute, popular=$popular, weight=$weight, id=$id)"
    }
}
