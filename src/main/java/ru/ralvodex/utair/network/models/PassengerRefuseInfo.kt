/*
 * Pairs an id with a list of passenger strings, compared by value.
 */
package ru.ralvodex.utair.network.models

data class PassengerRefuseInfo(
    val id: String,
    val passengers: List<String>
)
