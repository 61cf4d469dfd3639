/*
 * Converts LocalDateTime to and from strings using the shared server format.
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.network.LOCAL_DATE_TIME_SERVER_FORMAT

class LocalDateTimeJsonAdapter {

    @FromJson
    fun fromJson(dateJson: String): LocalDateTime {
        return LocalDateTime.parse(dateJson, LOCAL_DATE_TIME_SERVER_FORMAT)
    }

    @ToJson
    fun toJson(dateTime: LocalDateTime): String {
        // Nanoseconds are zeroed first, so 10:15:30.5 is written as if it were 10:15:30.
        return dateTime.withNano(0).format(LOCAL_DATE_TIME_SERVER_FORMAT)
    }

}
