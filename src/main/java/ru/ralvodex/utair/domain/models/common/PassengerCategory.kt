/*
 * Each category carries a max and min age and a three-letter serviceIdPrefix.
 */
package ru.ralvodex.utair.domain.models.common

enum class PassengerCategory(val maxAge: Int, val minAge: Int, val serviceIdPrefix: String) {
    Adult(maxAge = 100, minAge = 12, serviceIdPrefix = "ADT"),
    Child(maxAge = 12, minAge = 0, serviceIdPrefix = "CHD"),
    Infant(maxAge = 2, minAge = 0, serviceIdPrefix = "INF")
}
