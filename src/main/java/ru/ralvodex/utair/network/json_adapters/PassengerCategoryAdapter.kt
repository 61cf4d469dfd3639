/*
 * Maps PassengerCategory to and from lowercase JSON strings, and each category round-trips
 * unchanged.
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.common.PassengerCategory.Adult
import ru.ralvodex.utair.domain.models.common.PassengerCategory.Child
import ru.ralvodex.utair.domain.models.common.PassengerCategory.Infant

class PassengerCategoryAdapter {

    @FromJson
    fun fromJson(json: String): PassengerCategory {
        // Matching is exact and case-sensitive. Unknown strings, including "Adult", decode as
        // Adult rather than failing.
        return when (json) {
            "adult" -> Adult
            "child" -> Child
            "infant" -> Infant
            else -> Adult
        }
    }

    @ToJson
    fun toJson(passengerCategory: PassengerCategory): String {
        return when (passengerCategory) {
            Adult -> "adult"
            Child -> "child"
            Infant -> "infant"
        }
    }

}
