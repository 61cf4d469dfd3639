/*
 * Declares storage for field completions grouped by category, written in bulk and read as the
 * latest entry or as matches for a query.
 */
package ru.ralvodex.utair.domain.repositories.fieldcompletion

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

interface FieldCompletionRepository {

    fun getMostRecent(category: FieldCompletion.Category): FieldCompletion?

    fun filter(category: FieldCompletion.Category, query: String): List<FieldCompletion>

    fun putAll(items: List<FieldCompletion>)

}
