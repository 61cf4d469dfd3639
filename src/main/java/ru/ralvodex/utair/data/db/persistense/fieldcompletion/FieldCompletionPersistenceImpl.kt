/*
 * Stores and reads field completion entries in SQLite through SQLDelight-generated statements and
 * queries. putAll writes a batch in one transaction with a single reused Insert_or_replace
 * statement. filter and getMostRecent each build a query for a category and the given current
 * time, run it on the readable database and map every cursor row into FieldCompletionDbModel.
 */
package ru.ralvodex.utair.data.db.persistense.fieldcompletion

import android.annotation.SuppressLint
import android.arch.persistence.db.SupportSQLiteOpenHelper
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.fieldcompletion.FieldCompletionDbModel
import ru.ralvodex.utair.data.db.models.fieldcompletion.FieldCompletionSqlDelightModel
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

class FieldCompletionPersistenceImpl(
        private val dbHelper: SupportSQLiteOpenHelper
) : FieldCompletionPersistence {

    override fun putAll(items: List<FieldCompletionDbModel>) {
        val db = dbHelper.writableDatabase
        // The transaction makes the batch all-or-nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row already
        // written.
        db.beginTransaction()
        try {
            // One statement is built once and rebound for each item instead of being created per
            // row.
            val executor =
                    FieldCompletionSqlDelightModel.Insert_or_replace(
                            db,
                            FieldCompletionDbModel.FACTORY
                    )
            items.forEach {
                executor.bind(
                        it.id,
                        it.category,
                        it.value,
                        it.lastUsageTime,
                        it.expirationTime,
                        it.additionalInfo
                )
                executor.executeInsert()
            }
            // Reached only after every item was inserted; without it, endTransaction would discard
            // the whole batch.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @SuppressLint("CheckResult")
    override fun filter(category: FieldCompletion.Category, value: String, currentTime: LocalDateTime): List<FieldCompletionDbModel> {
        // prefix match on the entered value
        return FieldCompletionDbModel.FACTORY.select_by_value(category, "$value%", currentTime).let {
            // For value "ab" the pattern is "ab%"; an empty value leaves just "%", which matches
            // any value in the category.
            val mapper = FieldCompletionDbModel.FACTORY.select_by_valueMapper()
            val readQuery = dbHelper.readableDatabase.query(it)
            val buffer: MutableList<FieldCompletionDbModel> = mutableListOf()
            readQuery.use {
                while (it.moveToNext()) {
                    buffer.add(mapper.map(it))
                }
            }
            buffer
        }
    }

    @SuppressLint("CheckResult")
    override fun getMostRecent(category: FieldCompletion.Category, currentTime: LocalDateTime): FieldCompletionDbModel? {
        return FieldCompletionDbModel.FACTORY.select_latest(category, currentTime).let {
            val mapper = FieldCompletionDbModel.FACTORY.select_latestMapper()
            val readQuery = dbHelper.readableDatabase.query(it)
            val mostRecentItems: MutableList<FieldCompletionDbModel> = mutableListOf()
            readQuery.use {
                while (it.moveToNext()) {
                    mostRecentItems.add(mapper.map(it))
                }
            }
            // All rows of select_latest are mapped but only the first is returned; null when no
            // row matches. This return exits getMostRecent directly from inside let.
            return mostRecentItems.firstOrNull()
        }
    }
}
