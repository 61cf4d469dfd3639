/*
 * Carries one passenger's name, optional middle name and birthday, travel document and ticket
 * fields, linked to an order through orderId and orderRLoc.
 */
package ru.ralvodex.utair.domain.models.orders

import org.threeten.bp.LocalDateTime

data class OrderPassenger(
    val orderId : String,
    val orderRLoc : String,
    val passengerId : String,
    val firstName : String,
    val lastName : String,
    val middleName : String?,
    val birthday : LocalDateTime?,
    val documentNumber : String,
    val documentCountryCode : String,
    val documentType : String,
    val ticketNumber : String,
    val ticketPassengerId : String
)
