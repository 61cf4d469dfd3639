package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

import java.util.EnumSet

import ru.ralvodex.utair.network.models.DocumentFieldNM

class DocumentFieldListJsonAdapter {
    // json returns document fields list. But they may not correspond to the implemented fields,
    // so in json adapter we will check if the specific field exist in enum
    @FromJson
    fun fromJson(reader: JsonReader): MutableSet<DocumentFieldNM> {
        val enumValues = DocumentFieldNM.values().map { it.name }
        // EnumSet drops duplicate names and iterates in enum declaration order, not JSON order.
        val documentFields = EnumSet.noneOf(DocumentFieldNM::class.java)
        reader.beginArray()
        while (reader.hasNext()) {
            val field = reader.nextString()
            // Names with no enum constant are skipped silently, so a single unrecognised field
            // does not fail the whole response.
            if (enumValues.contains(field)) {
                val documentField = DocumentFieldNM.valueOf(field)
                documentFields.add(documentField)
            }
        }
        reader.endArray()
        return documentFields
    }
}
