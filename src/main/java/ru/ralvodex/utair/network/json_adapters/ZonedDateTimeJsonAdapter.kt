/*
 * Converts ZonedDateTime using separate formatters for reading and for writing. As a result, a
 * parsed string need not be written back in the same form.
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.threeten.bp.ZonedDateTime

import ru.ralvodex.utair.network.ZONED_DATE_TIME_SERVER_FORMAT_READ
import ru.ralvodex.utair.network.ZONED_DATE_TIME_SERVER_FORMAT_WRITE

class ZonedDateTimeJsonAdapter {

    @FromJson
    fun fromJson(dateJson: String): ZonedDateTime {
        // A string that does not match the read format makes parse throw, which ends decoding.
        return ZonedDateTime.parse(dateJson, ZONED_DATE_TIME_SERVER_FORMAT_READ)
    }

    @ToJson
    fun toJson(dateTime: ZonedDateTime): String {
        return dateTime.format(ZONED_DATE_TIME_SERVER_FORMAT_WRITE)
    }

}
