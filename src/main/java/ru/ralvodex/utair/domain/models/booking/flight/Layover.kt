/*
 * Stop duration plus the layover airport and city, each as code and name.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class Layover(
    val duration: Long,
    val layoverPortCode: String,
    val layoverPortName: String,
    val layoverCityCode: String,
    val layoverCityName: String
)
