/*
 * Writes Gender as "M" or "F". On reading, only "F" or "f" gives Female.
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import ru.ralvodex.utair.domain.models.common.Gender

class GenderAdapter {

    @ToJson
    fun toJson(gender: Gender): String {
        return when (gender) {
            Gender.Male -> "M"
            Gender.Female -> "F"
        }
    }

    @FromJson
    fun fromJson(json: String): Gender {
        // Every other string, including empty or unknown codes, decodes as Male.
        return if (json == "F" || json == "f") Gender.Female
               else Gender.Male
    }

}
