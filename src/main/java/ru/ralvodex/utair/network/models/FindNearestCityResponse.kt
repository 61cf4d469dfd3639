/*
 * Wraps an optional nested city that has a nullable code and name.
 */
package ru.ralvodex.utair.network.models

data class FindNearestCityResponse(
        val city: City?
) {
    data class City(
            val code: String?,
            val name: String?
    )
}
