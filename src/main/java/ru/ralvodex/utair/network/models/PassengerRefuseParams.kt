/*
 * Wraps a list of refuse entries as one parameter object.
 */
package ru.ralvodex.utair.network.models

data class PassengerRefuseParams(
    val segments: List<PassengerRefuseInfo>
)
