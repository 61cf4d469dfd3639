/*
 * Keeps the passenger document history in SQLite through SQLDelight-generated statements and
 * queries on a SupportSQLiteOpenHelper. put and removeByDocumentNumber each run one statement on
 * the writable database. getAll picks one of two queries from DocHistoryPassengerDbModel.FACTORY,
 * runs it on the readable database and maps every cursor row into a list.
 */
package ru.ralvodex.utair.data.db.persistense.documenthistory

import android.annotation.SuppressLint
import android.arch.persistence.db.SupportSQLiteOpenHelper
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.documenthistory.DocHistoryPassengerDbModel
import ru.ralvodex.utair.data.db.models.documenthistory.DocHistoryPassengerSqlDelightModel

class DocHistoryPassengerPersistenceImpl(
        private val dbHelper: SupportSQLiteOpenHelper
) : DocHistoryPassengerPersistence {

    override fun put(passenger: DocHistoryPassengerDbModel) {
        DocHistoryPassengerSqlDelightModel.Insert_one(
                dbHelper.writableDatabase,
                DocHistoryPassengerDbModel.FACTORY
        ).apply {
            // Arguments are positional and must keep the parameter order of Insert_one; the last
            // one stamps the row with the local time of saving, not a value taken from passenger.
            bind(
                    passenger.documentNumber,
                    passenger.firstName,
                    passenger.lastName,
                    passenger.middleName,
                    passenger.gender,
                    passenger.citizenship,
                    passenger.birthDate,
                    passenger.documentTypeCode,
                    passenger.documentIssueCountry,
                    passenger.documentExpireDate,
                    passenger.statusCardNumber,
                    passenger.isDocumentFilledInLatin,
                    LocalDateTime.now()
            )
        }.executeInsert()
    }

    @SuppressLint("CheckResult", "Recycle")
    override fun getAll(minBirthDate: LocalDate, maxBirthDate: LocalDate, allowedDocTypeCodes: Set<String>): List<DocHistoryPassengerDbModel> {

        // An empty set turns off type filtering rather than matching nothing: the type-restricted
        // query is used only when at least one code is given.
        val allQuery =
                if (allowedDocTypeCodes.isNotEmpty()) {
                    // Both birth-date bounds become midnight at the start of their day, so the
                    // range is compared as LocalDateTime values.
                    DocHistoryPassengerDbModel.FACTORY.select_all_born_between_and_doc_type(
                            minBirthDate.atStartOfDay(),
                            maxBirthDate.atStartOfDay(),
                            allowedDocTypeCodes.toTypedArray()
                    )
                } else {
                    DocHistoryPassengerDbModel.FACTORY.select_all_born_between(
                            minBirthDate.atStartOfDay(),
                            maxBirthDate.atStartOfDay()
                    )
                }
        // both queries return the same columns, so one mapper serves either
        val mapper = DocHistoryPassengerDbModel.FACTORY.select_all_born_betweenMapper()
        val cursor = dbHelper.readableDatabase.query(allQuery)

        return mutableListOf<DocHistoryPassengerDbModel>().apply {
            // use closes the cursor after the last row, even if mapping throws.
            cursor.use { it ->
                while (it.moveToNext()) {
                    add(mapper.map(it))
                }
            }
        }
    }

    /**
     * The row count from executeUpdateDelete is discarded, so removing a document number that is
     * not stored raises no error.
     */
    override fun removeByDocumentNumber(documentNumber: String) {
        DocHistoryPassengerSqlDelightModel.Delete_one(
                dbHelper.writableDatabase
        ).apply { bind(documentNumber) }.executeUpdateDelete()
    }
}
