/*
 * Row model for a stored field completion, implementing the SQLDelight model interface; FACTORY
 * gives SQLDelight the constructor and column adapters to build rows.
 */
package ru.ralvodex.utair.data.db.models.fieldcompletion

import com.squareup.sqldelight.EnumColumnAdapter

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

data class FieldCompletionDbModel(
    val id: String,
    val category: FieldCompletion.Category,
    val value: String,
    val lastUsageTime: LocalDateTime,
    val expirationTime: LocalDateTime?,
    val additionalInfo: String?
) : FieldCompletionSqlDelightModel {

    companion object {
        /**
         * The enum adapter stores the category by constant name, and the date-time adapter is
         * passed twice, once for each LocalDateTime column.
         */
        val FACTORY = FieldCompletionSqlDelightModel.Factory(
            ::FieldCompletionDbModel,
            EnumColumnAdapter.create(FieldCompletion.Category::class.java),
            LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter
        )
    }
}
