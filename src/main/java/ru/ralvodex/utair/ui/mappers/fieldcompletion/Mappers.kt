/*
 * Copies a field completion's category, value, last usage time and expiration time between the
 * domain model and its UI model. The two functions reverse each other over these four fields.
 */
package ru.ralvodex.utair.ui.mappers.fieldcompletion

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.models.fieldcompletion.FieldCompletionUM

fun FieldCompletion.toUiModel(): FieldCompletionUM {
    return FieldCompletionUM(
        category = category,
        value = value,
        lastUsageTime = lastUsageTime,
        expirationTime = expirationTime
    )
}

fun FieldCompletionUM.toDomainModel(): FieldCompletion {
    return FieldCompletion(
        category = category,
        value = value,
        lastUsageTime = lastUsageTime,
        expirationTime = expirationTime
    )
}
