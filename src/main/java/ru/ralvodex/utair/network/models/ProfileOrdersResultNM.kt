/*
 * Holds a nullable total and a nullable order list; the total is separate, so it need not equal
 * the list size.
 */
package ru.ralvodex.utair.network.models

data class ProfileOrdersResultNM(
    val total: Int?,
    val orders: List<ProfileOrderNM>?
)
