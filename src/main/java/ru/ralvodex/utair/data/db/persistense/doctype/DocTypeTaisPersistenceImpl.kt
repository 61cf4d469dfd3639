/*
 * Keeps the document-type dictionary in the SQLite table tais_doc_types, using
 * SQLDelight-generated statements, queries and mappers over a SupportSQLiteOpenHelper. replaceAll
 * wipes the table and refills it inside one transaction, so a failure part way through leaves the
 * previous contents in place. Each reader runs one generated query, walks the cursor, maps rows
 * with the matching generated mapper, and closes the cursor through use. The table name constant
 * must agree with the generated SQL, because replaceAll deletes by that name.
 */
package ru.ralvodex.utair.data.db.persistense.doctype

import android.arch.persistence.db.SupportSQLiteOpenHelper

import kotlin.io.use

import ru.ralvodex.utair.data.db.models.doctype.DocTypeTaisDbModel
import ru.ralvodex.utair.data.db.models.doctype.DocTypeTaisSqlDelightModel
import ru.ralvodex.utair.data.db.utils.executeDelightQuery

import timber.log.Timber

class DocTypeTaisPersistenceImpl(
        private val dbHelper: SupportSQLiteOpenHelper
) : DocTypeTaisPersistence {

    override fun replaceAll(docTypes: List<DocTypeTaisDbModel>) {
        val db = dbHelper.writableDatabase
        // The delete and all inserts share this transaction. If any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back, which
        // keeps the old rows.
        db.beginTransaction()
        try {
            // A null where clause deletes every row. With an empty docTypes list, the table ends
            // up empty.
            db.delete(TABLE_NAME, null, null)
            // A single compiled insert is reused, and each entry rebinds its arguments before it
            // executes.
            val insertOne = DocTypeTaisSqlDelightModel.Insert_one(db, DocTypeTaisDbModel.FACTORY)
            docTypes.forEach { docType ->
                insertOne.bind(
                        docType.name,
                        docType.doctypeCode,
                        docType.passengerCategories,
                        docType.isCountryRequired,
                        docType.isExpirationRequired,
                        docType.isInternational,
                        docType.numberFormat,
                        docType.numberFormatClear,
                        docType.doctypeCodeEn
                )
                insertOne.executeInsert()
            }
            // The count is taken before the transaction is marked successful, through a separate
            // query on readableDatabase.
            Timber.d("updated tais doc types dictionary, now contains ${getCount()} entries")
            // This line is reached only when every insert has succeeded. Without it,
            // endTransaction would discard the new rows.
            db.setTransactionSuccessful()
        } finally {
            // Runs on both success and exception, so the transaction is always closed.
            db.endTransaction()
        }
    }

    override fun getByTypeCode(docTypeCode: String): DocTypeTaisDbModel? {
        val query = DocTypeTaisDbModel.FACTORY.select_by_type_code(docTypeCode)
        val mapper = DocTypeTaisDbModel.FACTORY.select_by_type_codeMapper()
        // Only the first matching row is mapped. When nothing matches the result is null, and in
        // both cases use closes the cursor.
        return dbHelper.readableDatabase.query(query).use { cursor ->
            if (cursor.moveToFirst()) mapper.map(cursor) else null
        }
    }

    override fun getByTypeCodes(typeCodes: List<String>): List<DocTypeTaisDbModel> {
        val typeCodesArray = typeCodes.toTypedArray()
        // both query parameters take the same type codes
        val query = DocTypeTaisDbModel.FACTORY.select_by_type_codes(typeCodesArray, typeCodesArray)
        val mapper = DocTypeTaisDbModel.FACTORY.select_by_type_codesMapper()
        // Rows are collected in cursor order, and a query with no matches gives an empty list.
        return mutableListOf<DocTypeTaisDbModel>().apply {
            dbHelper.readableDatabase.query(query).use { cursor ->
                while (cursor.moveToNext()) {
                    add(mapper.map(cursor))
                }
            }
        }
    }

    override fun getAll(): List<DocTypeTaisDbModel> {
        val query = DocTypeTaisDbModel.FACTORY.select_all()
        val mapper = DocTypeTaisDbModel.FACTORY.select_allMapper()
        // Follows the same pattern as getByTypeCodes, but without any filter.
        return mutableListOf<DocTypeTaisDbModel>().apply {
            dbHelper.readableDatabase.query(query).use { cursor ->
                while (cursor.moveToNext()) {
                    add(mapper.map(cursor))
                }
            }
        }
    }

    override fun getAllTypeCodesEn(): List<String> {
        val query = DocTypeTaisDbModel.FACTORY.select_all_types_en()
        val mapper = DocTypeTaisDbModel.FACTORY.select_all_types_enMapper()
        // Each row maps to a single String, so the result holds only the English type codes and
        // not full models.
        return mutableListOf<String>().apply {
            dbHelper.readableDatabase.query(query).use { cursor ->
                while (cursor.moveToNext()) {
                    add(mapper.map(cursor))
                }
            }
        }
    }

    override fun getCount(): Int {
        val query = DocTypeTaisDbModel.FACTORY.count()
        val mapper = DocTypeTaisDbModel.FACTORY.countMapper()
        // The count query gives one row whose Long value is narrowed to Int. If no row comes back,
        // the method falls back to 0.
        return dbHelper.readableDatabase.executeDelightQuery(query, mapper).firstOrNull()?.toInt() ?: 0
    }

    companion object {
        /**
         * Must name the table used by the generated statements, since replaceAll clears the table
         * by this name.
         */
        private const val TABLE_NAME = "tais_doc_types"
    }
}
