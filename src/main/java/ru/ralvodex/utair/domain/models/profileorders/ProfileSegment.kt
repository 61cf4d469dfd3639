/*
 * Data class for one flight segment of a profile order. It holds departure and arrival port and
 * city codes, names and times, check-in state and closing time, carrier and flight number,
 * duration, and standby data. Only direction is non-null.
 */
package ru.ralvodex.utair.domain.models.profileorders

import org.threeten.bp.LocalDateTime

/**
 * fullFlightNumber is private, so other code cannot read it. It still counts in the generated
 * equals, hashCode, copy and toString.
 */
data class ProfileSegment(
    val departurePortCode: String?,
    
    val departurePortName: String?,
    
    val departureCityCode: String?,
    
    val departureCityName: String?,
    
    val departureTime: LocalDateTime?,
    
    val arrivalPortCode: String?,
    
    val arrivalPortName: String?,
    
    val arrivalCityCode: String?,
    
    val arrivalCityName: String?,
    
    val arrivalTime: LocalDateTime?,
    
    val checkInIsOpen: Boolean?,
    
    val checkInClosing: LocalDateTime?,
    
    val aircompanyCode: String?,
    
    val flightNumber: String?,
    
    val direction: String,
    
     val internalId: String?,
    
    
    val duration: Long?,
    
     val standby: Boolean?,
    
    private val fullFlightNumber: String?,
    
    val standbyText: String?
)
