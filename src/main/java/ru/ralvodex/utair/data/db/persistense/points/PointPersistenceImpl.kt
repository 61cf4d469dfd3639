/*
 * Implements point storage directly over a SupportSQLiteOpenHelper, using SqlDelight-generated
 * statements and queries. replaceAll rewrites the table inside one transaction. Each read opens a
 * cursor, maps its rows with the matching generated mapper and closes the cursor before returning.
 */
package ru.ralvodex.utair.data.db.persistense.points

import android.annotation.SuppressLint
import android.arch.persistence.db.SupportSQLiteOpenHelper
import ru.ralvodex.utair.core.util.capitalizeAfterChar
import ru.ralvodex.utair.data.db.models.points.PointDbModel
import ru.ralvodex.utair.data.db.models.points.PointDbSqlDelightModel
import ru.ralvodex.utair.data.db.utils.executeDelightQuery

class PointPersistenceImpl(
    private val dbHelper: SupportSQLiteOpenHelper
) : PointPersistence {

    override fun replaceAll(points: List<PointDbModel>) {
        val db = dbHelper.writableDatabase
        // The delete and all inserts share one transaction. If any insert throws, endTransaction
        // runs without setTransactionSuccessful, the delete is rolled back and the old points
        // stay. An empty list leaves the table empty.
        db.beginTransaction()
        try {
            val insertOrReplace = PointDbSqlDelightModel.Insert_or_replace(db)
            val deleteAll = PointDbSqlDelightModel.Delete_all(db)
            deleteAll.executeUpdateDelete()
            // One prepared statement is rebound and executed for each point rather than compiled
            // again per row.
            points.forEach { point ->
                insertOrReplace.bind(
                    point.pointId,
                    point.pointCode,
                    point.pointName,
                    point.airportCode,
                    point.airportName,
                    point.cityCode,
                    point.cityName,
                    point.airport,
                    point.isOwnRoute,
                    point.isInterlineRoute,
                    point.isPopular,
                    point.weight
                )
                insertOrReplace.executeUpdateDelete()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    @SuppressLint("CheckResult", "Recycle")
    override fun getAll(): List<PointDbModel> {
        val query = PointDbModel.FACTORY.select_all_by_name()
        val cursor = dbHelper.readableDatabase.query(query)
        val mapper = PointDbModel.FACTORY.select_all_by_nameMapper()
        val out = mutableListOf<PointDbModel>()
        // use closes the cursor even when mapping throws, which is what the suppressed Recycle
        // warning is about.
        cursor.use {
            while (cursor.moveToNext()) {
                out += mapper.map(cursor)
            }
        }
        return out
    }

    @SuppressLint("Recycle", "CheckResult")
    override fun findMatching(query: String): List<PointDbModel> {
        // The search gets the text twice: once as typed, and once lowercased and then passed
        // through capitalizeAfterChar with space and hyphen as the separators.
        val sqlQuery = PointDbModel.FACTORY.search_by_query(
            query,
            query.toLowerCase().capitalizeAfterChar(' ', '-')
        )
        val cursor = dbHelper.readableDatabase.query(sqlQuery)
        val mapper = PointDbModel.FACTORY.search_by_queryMapper()
        val out = mutableListOf<PointDbModel>()
        cursor.use {
            while (cursor.moveToNext()) {
                out += mapper.map(cursor)
            }
        }
        return out
    }

    override fun count(): Long {
        val db = dbHelper.readableDatabase
        val countQuery = PointDbModel.FACTORY.count()
        val countMapper = PointDbModel.FACTORY.countMapper()
        // An empty result falls back to 0.
        return db.executeDelightQuery(countQuery, countMapper).firstOrNull() ?: 0L
    }

    override fun findByPointCode(pointCode: String): PointDbModel? {
        val sqlQuery = PointDbModel.FACTORY.search_by_point_code(pointCode)
        // Only the first matching row is mapped, and null is returned when there is none. The
        // cursor is closed either way.
        return dbHelper.readableDatabase.query(sqlQuery).use { cursor ->
            if (cursor.moveToFirst()) {
                val mapper = PointDbModel.FACTORY.search_by_point_codeMapper()
                mapper.map(cursor)
            } else {
                null
            }
        }
    }
}
