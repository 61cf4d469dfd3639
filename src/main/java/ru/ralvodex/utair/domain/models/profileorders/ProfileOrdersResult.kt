/*
 * Holds the orders plus a total count that is private to the class.
 */
package ru.ralvodex.utair.domain.models.profileorders

data class ProfileOrdersResult(private val total: Int, val orders: List<ProfileOrder>)
