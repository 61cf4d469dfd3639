/*
 * Saves field completions and reads them back by category, mapping to and from database models
 * around the injected persistence.
 */
package ru.ralvodex.utair.data.repositories.fieldcompletion

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.persistense.fieldcompletion.FieldCompletionPersistence
import ru.ralvodex.utair.data.mappers.fieldcompletion.toDatabaseModel
import ru.ralvodex.utair.data.mappers.fieldcompletion.toDomainModel
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository

class FieldCompletionRepositoryImpl(
    private val persistence: FieldCompletionPersistence
) : FieldCompletionRepository {

    override fun putAll(items: List<FieldCompletion>) {
        persistence.putAll(items.map { it.toDatabaseModel() })
    }

    override fun filter(category: FieldCompletion.Category, value: String): List<FieldCompletion> {
        // The current local time is read on every call and handed to persistence with the query,
        // so the same category and value can give different results at different moments.
        val now = LocalDateTime.now()
        return persistence.filter(category, value, now).map { it.toDomainModel() }
    }

    override fun getMostRecent(category: FieldCompletion.Category): FieldCompletion? {
        // As in filter, the time is taken at call time; a null from persistence stays null instead
        // of being mapped.
        val now = LocalDateTime.now()
        return persistence.getMostRecent(category, now)?.toDomainModel()
    }
}
