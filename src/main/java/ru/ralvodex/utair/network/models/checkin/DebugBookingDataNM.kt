/*
 * Flat record of debug booking data with snake_case property names; every field is nullable and
 * defaults to null.
 */
package ru.ralvodex.utair.network.models.checkin

/**
 * The departure time is a plain String here, not a parsed date type.
 */
data class DebugBookingDataNM(
    val order_type: String? = null,
    val rloc: String? = null,
    val last_name: String? = null,
    val flight_numbers: List<String>? = null,
    val segment_count: Int? = null,
    val owrt: String? = null,
    val pax_count: Int? = null,
    val departure_point: String? = null,
    val arrival_point: String? = null,
    val services: List<String>? = null,
    val routes: List<String>? = null,
    val first_segment_departure_utc: String? = null,
    val mf_codes: List<String>? = null,
    val pass_types: List<String>? = null
)
