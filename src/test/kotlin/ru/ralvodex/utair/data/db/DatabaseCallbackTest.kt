package ru.ralvodex.utair.data.db

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.db.SupportSQLiteOpenHelper
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * The Robolectric runner gives the test a working SQLite, so the framework helper writes real
 * database files.
 */
@RunWith(RobolectricTestRunner::class)
// A plain Application: this part is tested without the app's start (jobs, network).
@Config(application = Application::class)
class DatabaseCallbackTest {

    /**
     * Builds a helper over the named file in the application's database directory. Opening the
     * same name again opens the same file. The file is created, and the callback runs, only when
     * writableDatabase is first read.
     */
    private fun open(name: String, callback: SupportSQLiteOpenHelper.Callback): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                .name(name)
                .callback(callback)
                .build())

    /** table name -> its columns as "name type notnull default pk" */
    private fun schema(db: SupportSQLiteDatabase): Map<String, Set<String>> {
        // android_metadata and sqlite_sequence are bookkeeping tables that Android and SQLite add
        // themselves, so they are left out and only the app's own tables are compared.
        val tables = mutableListOf<String>()
        db.query("SELECT name FROM sqlite_master WHERE type = 'table' " +
            "AND name NOT IN ('android_metadata', 'sqlite_sequence')").use {
            while (it.moveToNext()) tables.add(it.getString(0))
        }
        // Each table's columns go into a set, and the column id (cid) is left out of the
        // description. A column that an upgrade adds with ALTER TABLE lands at the end of its
        // table, while a fresh CREATE may place it elsewhere; order is therefore ignored, and only
        // name, type and constraints must match.
        return tables.associateWith { table ->
            val columns = mutableSetOf<String>()
            db.query("PRAGMA table_info('$table')").use {
                while (it.moveToNext()) {
                    // table_info columns 1 to 5 are name, type, notnull, dflt_value and pk.
                    // Example: "is_airport INTEGER 1 0 0". A column without a default prints its
                    // default as null.
                    columns.add("${it.getString(1)} ${it.getString(2)} ${it.getInt(3)} ${it.getString(4)} ${it.getInt(5)}")
                }
            }
            columns
        }
    }

    @Test
    fun `a database upgraded from version 5 has the tables and columns of a fresh one`() {
        // The file is new, so onCreate runs and stores version 5 with the old tables. The no-op
        // onUpgrade is never reached, because nothing older exists.
        val old = open("v5.db", object : SupportSQLiteOpenHelper.Callback(5) {
            override fun onCreate(db: SupportSQLiteDatabase) = VERSION_5_TABLES.forEach { db.execSQL(it) }
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        })
        // Reading writableDatabase is what creates the file. close() releases it, so the next
        // helper opens it afresh and reads stored version 5.
        old.writableDatabase
        old.close()

        // Stored version 5 is below DatabaseCallback's version, so onUpgrade runs when
        // writableDatabase is first read (at the version check below), not here.
        val upgraded = open("v5.db", DatabaseCallback())
        // A new file, so DatabaseCallback's onCreate builds the current schema directly.
        val fresh = open("fresh.db", DatabaseCallback())

        val freshSchema = schema(fresh.writableDatabase)
        // 19 tables of the app's own, with the two bookkeeping tables already excluded by
        // schema().
        assertEquals(19, freshSchema.size)
        // Reading writableDatabase here runs the upgrade. Version 16 shows that it reached the
        // callback's version.
        assertEquals(16, upgraded.writableDatabase.version)
        // Map equality requires the same set of tables, and for each table the same set of column
        // descriptions.
        assertEquals(freshSchema, schema(upgraded.writableDatabase))
    }

    /**
     * Holds the DDL that stands for a version-5 database. Only the upgrade test uses it.
     */
    private companion object {
        /** The tables that a database stored at version 5 holds, before later steps add to them. */
        val VERSION_5_TABLES = listOf(
            "CREATE TABLE boarding_pass (_id TEXT NOT NULL PRIMARY KEY, passengerId TEXT NOT NULL, " +
                "passengerParentId TEXT, segmentId TEXT NOT NULL, barcode2dMsg TEXT, pnr TEXT, " +
                "departurePortCodeLat TEXT, arrivalPortCodeLat TEXT, departurePortName TEXT, arrivalPortName TEXT, " +
                "departureCityName TEXT, arrivalCityName TEXT, passengerFullName TEXT, passengerLastName TEXT, " +
                "passengerDocumentNumber TEXT, firstSeatNumberLat TEXT, luggageWeight INTEGER, " +
                "departureTime INTEGER NOT NULL, boardingOpenTime INTEGER, boardingCloseTime INTEGER, " +
                "arrivalTime INTEGER NOT NULL, airlineLat TEXT, flightNumber TEXT, gate TEXT, eticketNumber TEXT)",
            "CREATE TABLE suggestions(_id TEXT NOT NULL PRIMARY KEY, category TEXT NOT NULL, value TEXT NOT NULL, " +
                "lastUsageTime INTEGER NOT NULL, expirationTime INTEGER, additionalInfo TEXT)",
            "CREATE TABLE tickets (orderId TEXT NOT NULL PRIMARY KEY, tripType TEXT NOT NULL, " +
                "flightNumbers TEXT NOT NULL, departureCityName TEXT NOT NULL, arrivalCityName TEXT NOT NULL, " +
                "journeyStartTime INTEGER NOT NULL, journeyEndTime INTEGER NOT NULL, empty INTEGER NOT NULL, " +
                "bookingIdentifier TEXT, passengerLastName TEXT, currentSegmentId TEXT, eticketNumbers TEXT, " +
                "is_successful INTEGER, failed_status_message TEXT)",
            "CREATE TABLE dictionary_points(point_id TEXT NOT NULL, point_code TEXT NOT NULL, " +
                "point_name TEXT NOT NULL, airport_code TEXT, airport_name TEXT, city_code TEXT, city_name TEXT, " +
                "is_airport INTEGER NOT NULL DEFAULT 0, is_own_route INTEGER NOT NULL DEFAULT 0, " +
                "is_interline_route INTEGER NOT NULL DEFAULT 0, is_popular INTEGER NOT NULL DEFAULT 0, " +
                "weight INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE passengers (document_number TEXT NOT NULL PRIMARY KEY, first_name TEXT NOT NULL, " +
                "last_name TEXT NOT NULL, middle_name TEXT, gender INTEGER, citizenship TEXT, birth_date INTEGER, " +
                "document_type_code TEXT, document_issue_country TEXT, document_expire_date INTEGER, " +
                "status_card_number TEXT, is_document_filled_in_latin INTEGER NOT NULL, updated_at INTEGER NOT NULL)",
            "CREATE TABLE order_segments (order_segment_id TEXT NOT NULL PRIMARY KEY, order_id TEXT NOT NULL, " +
                "departure_port_code TEXT NOT NULL, departure_port_name TEXT NOT NULL, " +
                "departure_city_code TEXT NOT NULL, departure_city_name TEXT NOT NULL, " +
                "departure_time INTEGER NOT NULL, arrival_port_code TEXT NOT NULL, arrival_port_name TEXT NOT NULL, " +
                "arrival_city_code TEXT NOT NULL, arrival_city_name TEXT NOT NULL, arrival_time INTEGER NOT NULL, " +
                "air_company_code TEXT NOT NULL, flight_number TEXT NOT NULL, direction TEXT NOT NULL, " +
                "internal_id TEXT, check_in_close_time INTEGER, check_in_open INTEGER, " +
                "flight_time_seconds INTEGER NOT NULL)",
            "CREATE TABLE order_tariff_services (order_id TEXT NOT NULL, code TEXT NOT NULL, name TEXT NOT NULL, " +
                "value TEXT, status INTEGER NOT NULL, tariff_code TEXT NOT NULL, tariff_name TEXT NOT NULL, " +
                "is_forward_direction INTEGER NOT NULL)"
        )
    }
}
