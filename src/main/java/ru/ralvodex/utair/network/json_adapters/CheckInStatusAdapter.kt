/*
 * Decodes check-in status strings by exact, case-sensitive match. Any other value, such as
 * "Checked", becomes NotChecked.
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson

import ru.ralvodex.utair.domain.models.checkin.CheckInStatus

class CheckInStatusAdapter {

    @FromJson
    fun fromJson(json: String): CheckInStatus {
        return when (json) {
            "checked" -> CheckInStatus.Checked
            "refused" -> CheckInStatus.Refused
            else -> CheckInStatus.NotChecked
        }
    }

}
