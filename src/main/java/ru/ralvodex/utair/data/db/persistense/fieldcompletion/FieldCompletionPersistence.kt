package ru.ralvodex.utair.data.db.persistense.fieldcompletion

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.fieldcompletion.FieldCompletionDbModel
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

/**
 * Provides access to the database, allowing to fetch all values for
 * **Field Completion** value entries
 *
 * Since there can be many different types of field completion entries,
 * it's important to always query the **category** param
 */
interface FieldCompletionPersistence {

    /**
     * Matches entries whose value starts with value; currentTime is also passed to the query.
     */
    fun filter(category: FieldCompletion.Category, value: String, currentTime: LocalDateTime): List<FieldCompletionDbModel>

    /**
     * Returns null when the query yields no rows.
     */
    fun getMostRecent(category: FieldCompletion.Category, currentTime: LocalDateTime): FieldCompletionDbModel?

    fun putAll(items: List<FieldCompletionDbModel>)
}
