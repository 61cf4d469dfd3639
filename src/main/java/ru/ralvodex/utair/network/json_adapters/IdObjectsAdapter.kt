/*
 * Reads a JSON array of objects into a list of their "id" strings, keeping array order. For
 * example, [{"id":"a","n":1},{"id":"b"}] becomes ["a","b"].
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class IdObjectsAdapter : JsonAdapter<List<String>>() {

    @FromJson
    @IdList
    override fun fromJson(reader: JsonReader): List<String> {
        val ids = mutableListOf<String>()
        reader.beginArray()
        while (reader.hasNext()) {
            // The id is reset for each object, so an object cannot reuse the previous one's id.
            var id: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
                // Keys other than "id" are skipped. If "id" repeats within one object, the last
                // value wins.
                when (reader.nextName()) {
                    "id" -> id = reader.nextString()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // A missing or blank id aborts the whole list rather than skipping the entry.
            if (id == null || id.isBlank()) throw JsonDataException("No id parameter in json object")
            ids += id
        }
        reader.endArray()
        return ids
    }

    @ToJson
    override fun toJson(writer: JsonWriter, @IdList value: List<String>?) {
        TODO()
    }
}
