package ru.ralvodex.utair.data.mappers.fieldcompletion

import ru.ralvodex.utair.data.db.models.fieldcompletion.FieldCompletionDbModel
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

internal fun FieldCompletionDbModel.toDomainModel(): FieldCompletion =
        FieldCompletion(category, value, lastUsageTime, expirationTime)

/**
 * id is the category name plus the value lowercased in the default locale with spaces
 * removed. For example, "New York" and "new york" give the same id. additionalInfo is left null.
 */
internal fun FieldCompletion.toDatabaseModel(): FieldCompletionDbModel =
        FieldCompletionDbModel(
                id = category.name + value.toLowerCase().replace(" ", ""),
                category = category,
                value = value,
                lastUsageTime = lastUsageTime,
                expirationTime = expirationTime,
                additionalInfo = null
        )
