/*
 * Holds a tariff name and fare code as one value pair.
 */
package ru.ralvodex.utair.domain.models.orders

data class OrderOfferShort(
    val tariffName2 : String,
    val fareCode : String
)
