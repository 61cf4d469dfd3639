/*
 * Creates and migrates the app's SQLite schema as the SupportSQLiteOpenHelper callback. A database
 * with no stored version gets every table at once from onCreate. An older one goes through
 * onUpgrade, which applies numbered steps in ascending order, each only when the stored version is
 * at or below its starting number. Several steps take oldVersion and skip an ALTER when an earlier
 * step of the same run has just created that table with the column included. The version 4 step
 * also copies rows read through TicketSegmentInfo into order segments, skipping those whose order
 * lists several flight numbers.
 */
package ru.ralvodex.utair.data.db

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.db.SupportSQLiteOpenHelper

import ru.ralvodex.utair.data.db.models.orders.OrderDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderSegmentDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderSegmentDbSqlDelightModel
import ru.ralvodex.utair.data.db.models.orders.TicketSegmentInfo
import ru.ralvodex.utair.domain.models.common.Direction

import timber.log.Timber

/**
 * The version argument, 16 by default, is what the open helper compares with the version stored in
 * the database file. No stored version leads to onCreate, and a lower one leads to onUpgrade with
 * the stored value as oldVersion.
 */
class DatabaseCallback(version: Int = CURRENT_DATABASE_VERSION): SupportSQLiteOpenHelper.Callback(version) {

    /**
     * Fresh installs run only this method and none of the upgrade steps, so each table here is
     * written in its final form. A column added by an upgrade step has to be present in the
     * matching CREATE statement as well, otherwise new and upgraded databases end up with
     * different columns.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        // boarding_pass already holds every column the upgrade steps add to it: eticketNumber
        // (version 4 step), user_id and created_by_guest (7), arrival_time_utc (8), rloc (10),
        // is_priority_boarding and brend_lat (14) and boarding_pass_service_type (15). The --
        // lines inside the string are SQL comments that SQLite skips.
        db.execSQL("CREATE TABLE boarding_pass (\n    _id TEXT NOT NULL PRIMARY KEY,\n    passengerId TEXT NOT NULL,\n    passengerParentId TEXT,\n    segmentId TEXT NOT NULL,\n    barcode2dMsg TEXT,\n    pnr TEXT,\n    departurePortCodeLat TEXT,\n    arrivalPortCodeLat TEXT,\n    departurePortName TEXT,\n    arrivalPortName TEXT,\n    departureCityName TEXT,\n    arrivalCityName TEXT,\n    passengerFullName TEXT,\n    passengerLastName TEXT,\n    passengerDocumentNumber TEXT,\n    firstSeatNumberLat TEXT,\n    luggageWeight INTEGER,\n    departureTime INTEGER NOT NULL,\n    boardingOpenTime INTEGER,\n    boardingCloseTime INTEGER,\n    arrivalTime INTEGER NOT NULL,\n    airlineLat TEXT,\n    flightNumber TEXT,\n    gate TEXT,\n    eticketNumber TEXT,\n    user_id TEXT,\n    created_by_guest INTEGER NOT NULL DEFAULT 1,\n    arrival_time_utc INTEGER,\n    rloc TEXT,\n    --     unused, depricated\n    is_priority_boarding INTEGER NOT NULL DEFAULT 0,\n    --     unused, depricated\n    brend_lat TEXT,\n    boarding_pass_service_type TEXT\n)")
        db.execSQL("CREATE TABLE suggestions(\n    _id TEXT NOT NULL PRIMARY KEY,\n    category TEXT NOT NULL,\n    value TEXT NOT NULL,\n    lastUsageTime INTEGER NOT NULL,\n    /* a datetime value after which this entry should be discarded */\n    expirationTime INTEGER,\n    additionalInfo TEXT\n)")
        // tickets likewise includes the columns added in steps 2, 4, 6, 7 and 8. created_by_guest
        // defaults to 1 and service_sell_disable to 0, the same defaults the ALTER statements give
        // to rows that already existed when those columns were added.
        db.execSQL("CREATE TABLE tickets (\n    orderId TEXT NOT NULL PRIMARY KEY,\n    tripType TEXT NOT NULL,\n    flightNumbers TEXT NOT NULL,\n    departureCityName TEXT NOT NULL,\n    arrivalCityName TEXT NOT NULL,\n    journeyStartTime INTEGER NOT NULL,\n    journeyEndTime INTEGER NOT NULL,\n    empty INTEGER NOT NULL,\n    bookingIdentifier TEXT,\n    passengerLastName TEXT,\n    currentSegmentId TEXT,\n    eticketNumbers TEXT,\n    is_successful INTEGER,\n    failed_status_message TEXT,\n    stand_by_notification_due TEXT,\n    stand_by_times_list TEXT,\n    user_id TEXT,\n    created_by_guest INTEGER NOT NULL DEFAULT 1,\n    rloc TEXT,\n    service_sell_disable INTEGER NOT NULL DEFAULT 0\n)")
        // This is the same statement as in upgradeFromV1. The table has no primary key or unique
        // constraint, so the schema itself does not stop duplicate point rows.
        db.execSQL("CREATE TABLE dictionary_points(\n    point_id TEXT NOT NULL,\n    point_code TEXT NOT NULL,\n    point_name TEXT NOT NULL,\n    airport_code TEXT,\n    airport_name TEXT,\n    city_code TEXT,\n    city_name TEXT,\n    is_airport INTEGER NOT NULL DEFAULT 0,\n    is_own_route INTEGER NOT NULL DEFAULT 0,\n    is_interline_route INTEGER NOT NULL DEFAULT 0,\n    is_popular INTEGER NOT NULL DEFAULT 0,\n    weight INTEGER NOT NULL DEFAULT 0\n)")
        db.execSQL("CREATE TABLE passengers (\n    document_number TEXT NOT NULL PRIMARY KEY,\n    first_name TEXT NOT NULL,\n    last_name TEXT NOT NULL,\n    middle_name TEXT,\n    gender INTEGER,\n    citizenship TEXT,\n    birth_date INTEGER,\n    document_type_code TEXT,\n    document_issue_country TEXT,\n    document_expire_date INTEGER,\n    status_card_number TEXT,\n    is_document_filled_in_latin INTEGER NOT NULL,\n    updated_at INTEGER NOT NULL\n)")
        db.execSQL("CREATE TABLE order_segments (\n    order_segment_id TEXT NOT NULL PRIMARY KEY,\n    order_id TEXT NOT NULL,\n    departure_port_code TEXT NOT NULL,\n    departure_port_name TEXT NOT NULL,\n    departure_city_code TEXT NOT NULL,\n    departure_city_name TEXT NOT NULL,\n    departure_time INTEGER NOT NULL,\n    arrival_port_code TEXT NOT NULL,\n    arrival_port_name TEXT NOT NULL,\n    arrival_city_code TEXT NOT NULL,\n    arrival_city_name TEXT NOT NULL,\n    arrival_time INTEGER NOT NULL,\n    air_company_code TEXT NOT NULL,\n    flight_number TEXT NOT NULL,\n    direction TEXT NOT NULL,\n    internal_id TEXT,\n    check_in_close_time INTEGER,\n    check_in_open INTEGER,\n    flight_time_seconds INTEGER NOT NULL,\n    stand_by INTEGER,\n    stand_by_generic_text TEXT\n)")
        db.execSQL("CREATE TABLE order_tariff_services (\n    order_id TEXT NOT NULL,\n    code TEXT NOT NULL,\n    name TEXT NOT NULL,\n    value TEXT,\n    status INTEGER NOT NULL,\n    tariff_code TEXT NOT NULL,\n    tariff_name TEXT NOT NULL,\n    tariff_name2 TEXT,\n    is_forward_direction INTEGER NOT NULL,\n    fare_code TEXT\n)")
        db.execSQL("CREATE TABLE tais_doc_types(\n    name TEXT NOT NULL,\n    doctypeCode TEXT NOT NULL,\n    passengerCategories TEXT NOT NULL,\n    country_required INTEGER NOT NULL,\n    expiration_required INTEGER NOT NULL,\n    is_international INTEGER NOT NULL,\n    numberFormat TEXT,\n    numberFormatClear TEXT,\n    doctypeCodeEn TEXT\n)")
        db.execSQL("CREATE TABLE user_profiles(\n    _id TEXT NOT NULL PRIMARY KEY,\n    updated_at INTEGER NOT NULL,\n    first_name TEXT,\n    last_name TEXT,\n    middle_name TEXT,\n    first_name_en TEXT,\n    last_name_en TEXT,\n    middle_name_en TEXT,\n    avatar_url TEXT,\n    birthday INTEGER,\n    language TEXT,\n    email TEXT,\n    phone TEXT,\n    gender INTEGER,\n    birthday_editable INTEGER,\n    initials_editable INTEGER,\n    status_card_id TEXT,\n    status_card_number TEXT,\n    status_card_acc_number TEXT,\n    address TEXT,\n    country TEXT,\n    city TEXT,\n    zip_code TEXT,\n    bonus_level TEXT,\n    bonus_redemption INTEGER,\n    bonus_qualifying INTEGER,\n    bonus_household INTEGER,\n    channel_phone_allowed INTEGER,\n    channel_phone_verified INTEGER,\n    channel_post_allowed INTEGER,\n    channel_post_verified INTEGER,\n    channel_email_allowed INTEGER,\n    channel_email_verified INTEGER,\n    channel_sms_allowed INTEGER,\n    channel_sms_verified INTEGER,\n    status_card_expire_date INTEGER\n)")
        db.execSQL("CREATE TABLE user_documents(\n    updated_at INTEGER NOT NULL,\n    number TEXT NOT NULL,\n    type TEXT NOT NULL,\n    first_name TEXT,\n    last_name TEXT,\n    country_code TEXT,\n    country_name TEXT,\n    expire_date INTEGER,\n    user_id TEXT NOT NULL,\n    UNIQUE (number, type),\n    FOREIGN KEY(user_id) REFERENCES user_profiles(_id)\n)")
        db.execSQL("CREATE TABLE order_complects (\n    order_id TEXT NOT NULL,\n    order_rloc TEXT NOT NULL,\n    id TEXT NOT NULL,\n    type TEXT,\n    type2 TEXT,\n    rfisc TEXT,\n    segment_id TEXT,\n    max_count INTEGER,\n    passenger_id TEXT,\n    price_ru REAL,\n    price_before_discount REAL,\n    discount_percent INTEGER,\n    discount REAL,\n    name_en TEXT,\n    name_ru TEXT,\n    default_applicability_passengers TEXT,\n    applicability_passengers TEXT,\n    ingredients TEXT,\n    image_full_path TEXT,\n    image_preview_path TEXT,\n    sort_order INTEGER,\n    free_text TEXT,\n    service_description TEXT,\n    service_primary_description TEXT,\n    service_group_code TEXT,\n    service_group_name_ru TEXT,\n    insurance_description TEXT\n)")
        db.execSQL("CREATE TABLE order_passengers(\n    order_id TEXT NOT NULL,\n    order_rloc TEXT NOT NULL,\n    passenger_id TEXT NOT NULL,\n    first_name TEXT,\n    last_name TEXT,\n    middle_name TEXT,\n    birthday INTEGER,\n    document_number TEXT,\n    document_country_code TEXT,\n    document_type TEXT,\n    ticket_number TEXT,\n    ticket_passenger_id TEXT\n)")
        db.execSQL("CREATE TABLE booking_identity(\n    rloc TEXT NOT NULL PRIMARY KEY,\n    flight_number TEXT NOT NULL,\n    last_name TEXT NOT NULL,\n    bookingIdentifier TEXT NOT NULL\n)")
        db.execSQL("CREATE TABLE checkin_passenger(\n    sid TEXT NOT NULL PRIMARY KEY,\n    uid TEXT NOT NULL,\n    segment_id TEXT NOT NULL,\n    rloc TEXT NOT NULL,\n    parent_sid TEXT,\n    first_name TEXT NOT NULL,\n    last_name TEXT NOT NULL,\n    category TEXT NOT NULL,\n    status_card_number TEXT,\n    ticket_number TEXT,\n    seat_number TEXT,\n    seat_status TEXT,\n    checkin_status TEXT,\n    is_document_required INTEGER NOT NULL DEFAULT 0,\n    birthday INTEGER,\n    FOREIGN KEY(rloc) REFERENCES booking_identity(rloc)\n)")
        db.execSQL("CREATE TABLE checkin_segment(\n    id TEXT NOT NULL PRIMARY KEY,\n    rloc TEXT NOT NULL,\n    flight_number TEXT NOT NULL,\n    flight_number_full TEXT NOT NULL,\n    aircompany_code TEXT NOT NULL,\n    departure_time INTEGER NOT NULL,\n    arrival_time INTEGER NOT NULL,\n    departure_port_code TEXT NOT NULL,\n    departure_port_name TEXT NOT NULL,\n    departure_city_code TEXT NOT NULL,\n    departure_city_name TEXT NOT NULL,\n    arrival_port_code TEXT NOT NULL,\n    arrival_port_name TEXT NOT NULL,\n    arrival_city_code TEXT NOT NULL,\n    arrival_city_name TEXT NOT NULL,\n    is_visa_required INTEGER NOT NULL DEFAULT 0,\n    departure_time_utc INTEGER,\n    flight_time_seconds INTEGER NOT NULL,\n    vehicle_name TEXT,\n    vehicle_details_url TEXT,\n    FOREIGN KEY(rloc) REFERENCES booking_identity(rloc)\n)")
        // The four-column UNIQUE constraint allows one row per document number and type for each
        // passenger sid on each segment, so the same document can be stored once for every segment
        // a passenger flies.
        db.execSQL("CREATE TABLE checkin_document(\n    type TEXT NOT NULL,\n    number TEXT NOT NULL,\n    passenger_sid TEXT NOT NULL,\n    segment_id TEXT NOT NULL,\n    rloc TEXT NOT NULL,\n    typeEn TEXT,\n    first_name TEXT,\n    last_name TEXT,\n    middle_name TEXT,\n    gender INTEGER,\n    birthday INTEGER,\n    nationality_code TEXT,\n    nationality_name TEXT,\n    issue_country_code TEXT,\n    issue_country_name TEXT,\n    expire_date INTEGER,\n    document_name TEXT,\n    document_passenger_categories TEXT NOT NULL,\n    document_country_required INTEGER NOT NULL,\n    document_expiration_required INTEGER NOT NULL,\n    document_is_international INTEGER NOT NULL,\n    document_number_format TEXT,\n    UNIQUE (number, type, passenger_sid, segment_id),\n    FOREIGN KEY(rloc) REFERENCES booking_identity(rloc)\n)")
        db.execSQL("CREATE TABLE miles_transaction(\n    user_id TEXT NOT NULL,\n    description TEXT,\n    departure_point_code TEXT,\n    arrival_point_code TEXT,\n    transaction_date INTEGER,\n    transaction_date_offset_seconds INTEGER,\n    type TEXT NOT NULL,\n    amount INTEGER NOT NULL DEFAULT 0,\n    FOREIGN KEY(user_id) REFERENCES user_profiles(_id)\n)")
        db.execSQL("CREATE TABLE upgrade_services (\n    _id TEXT NOT NULL PRIMARY KEY,\n    ticket_number TEXT NOT NULL,\n    flight_number TEXT NOT NULL,\n    link TEXT NOT NULL,\n    title TEXT NOT NULL,\n    text TEXT NOT NULL,\n    status TEXT NOT NULL,\n    segment_id TEXT NOT NULL\n)")
        db.execSQL("CREATE TABLE PreauthorizedOrder(\n    authOrderId TEXT NOT NULL PRIMARY KEY,\n    lastName TEXT,\n    departureCityName TEXT NOT NULL,\n    arrivalCityName TEXT NOT NULL,\n    firstSegmentDepartureTime INTEGER NOT NULL,\n    lastSegmentArrivalTime INTEGER NOT NULL,\n    isRoundTrip INTEGER,\n    status TEXT NOT NULL,\n    statusMessage TEXT\n)")
    }

    override fun onConfigure(db: SupportSQLiteDatabase) {
        super.onConfigure(db)
    }

    /**
     * The local upgrade helper reads oldVersion and newVersion from this call, so every step below
     * is tested against the same pair. An exception from any step leaves onUpgrade before the
     * later steps and the success log run, and propagates to the open helper.
     */
    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // runs the migration step from `fromV` if it lies between the old and the new version
        fun upgrade(fromV: Int, toV: Int, upgradeCode: SupportSQLiteDatabase.() -> Unit) {
            // Example: oldVersion 9 and newVersion 16 run the steps starting at 9 through 15 (9 <=
            // 9 and 16 > 9) and skip those starting at 1 to 8. A step starting at 16 or above
            // would not run, since newVersion > fromV fails.
            if (oldVersion <= fromV && newVersion > fromV) { db.upgradeCode() }
        }
        Timber.d("upgrading database version: $oldVersion => $newVersion")

        // The calls must stay in ascending order because later steps alter tables that earlier
        // ones create in the same run, for example upgradeFromV6 adding to order_segments, which
        // upgradeFromV4 creates.
        upgrade(1, 2) { upgradeFromV1(db) }
        upgrade(2, 3) { upgradeFromV2(db) }
        upgrade(3, 4) { upgradeFromV3(db) }
        upgrade(4, 5) { upgradeFromV4(db) }
        upgrade(5, 6) { upgradeFromV5(db) }
        upgrade(6, 7) { upgradeFromV6(db, oldVersion) }
        upgrade(7, 8) { upgradeFromV7(db, oldVersion) }
        upgrade(8, 9) { upgradeFromV8(db, oldVersion) }
        upgrade(9, 10) { upgradeFromV9(db, oldVersion) }
        upgrade(10, 11) { upgradeFromV10(db) }
        upgrade(11, 12) { upgradeFromV11(db, oldVersion) }
        upgrade(12, 13) { upgradeFromV12(db, oldVersion) }
        upgrade(13, 14) { upgradeFromV13(db) }
        upgrade(14, 15) { upgradeFromV14(db) }
        upgrade(15, 16) { upgradeFromV15(db) }
        // This is reached only when every applicable step returned without throwing.
        Timber.d("successfully upgraded database version: $oldVersion => $newVersion")
    }

    /**
     * Runs only for a database stored at version 1; the statement matches the dictionary_points
     * CREATE in onCreate.
     */
    private fun upgradeFromV1(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE dictionary_points(\n    point_id TEXT NOT NULL,\n    point_code TEXT NOT NULL,\n    point_name TEXT NOT NULL,\n    airport_code TEXT,\n    airport_name TEXT,\n    city_code TEXT,\n    city_name TEXT,\n    is_airport INTEGER NOT NULL DEFAULT 0,\n    is_own_route INTEGER NOT NULL DEFAULT 0,\n    is_interline_route INTEGER NOT NULL DEFAULT 0,\n    is_popular INTEGER NOT NULL DEFAULT 0,\n    weight INTEGER NOT NULL DEFAULT 0\n)")
    }

    private fun upgradeFromV2(database: SupportSQLiteDatabase) {
        // segments exists only in databases older than version 5, since upgradeFromV4 drops it
        // after copying. internalId and checkInCloseTime here share names with TicketSegmentInfo
        // fields that the copy carries over. ADD COLUMN leaves existing rows with NULL in each new
        // nullable column.
        database.execSQL("""ALTER TABLE segments
ADD COLUMN internalId TEXT""")
        database.execSQL("""ALTER TABLE segments
ADD COLUMN checkInCloseTime INTEGER""")
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN bookingIdentifier TEXT""")
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN passengerLastName TEXT""")
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN currentSegmentId TEXT""")
    }

    /**
     * passengers is keyed by document_number, so it holds at most one row per document number.
     */
    private fun upgradeFromV3(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE passengers (\n    document_number TEXT NOT NULL PRIMARY KEY,\n    first_name TEXT NOT NULL,\n    last_name TEXT NOT NULL,\n    middle_name TEXT,\n    gender INTEGER,\n    citizenship TEXT,\n    birth_date INTEGER,\n    document_type_code TEXT,\n    document_issue_country TEXT,\n    document_expire_date INTEGER,\n    status_card_number TEXT,\n    is_document_filled_in_latin INTEGER NOT NULL,\n    updated_at INTEGER NOT NULL\n)")
    }

    /**
     * The order within this step matters: order_segments is created before the copy, and segments
     * is dropped only after it, so the copy runs while both tables exist.
     */
    private fun upgradeFromV4(database: SupportSQLiteDatabase) {
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN eticketNumbers TEXT""")
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN is_successful INTEGER""")
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN failed_status_message TEXT""")
        database.execSQL("""ALTER TABLE boarding_pass
ADD COLUMN eticketNumber TEXT""")
        // IF EXISTS keeps the step from failing on databases that have no services table.
        database.execSQL("DROP TABLE IF EXISTS 'services'")
        // order_segments is created here already holding stand_by and stand_by_generic_text. That
        // is why upgradeFromV6 and upgradeFromV7 add those columns only when oldVersion is above
        // 4.
        database.execSQL("CREATE TABLE order_segments (\n    order_segment_id TEXT NOT NULL PRIMARY KEY,\n    order_id TEXT NOT NULL,\n    departure_port_code TEXT NOT NULL,\n    departure_port_name TEXT NOT NULL,\n    departure_city_code TEXT NOT NULL,\n    departure_city_name TEXT NOT NULL,\n    departure_time INTEGER NOT NULL,\n    arrival_port_code TEXT NOT NULL,\n    arrival_port_name TEXT NOT NULL,\n    arrival_city_code TEXT NOT NULL,\n    arrival_city_name TEXT NOT NULL,\n    arrival_time INTEGER NOT NULL,\n    air_company_code TEXT NOT NULL,\n    flight_number TEXT NOT NULL,\n    direction TEXT NOT NULL,\n    internal_id TEXT,\n    check_in_close_time INTEGER,\n    check_in_open INTEGER,\n    flight_time_seconds INTEGER NOT NULL,\n    stand_by INTEGER,\n    stand_by_generic_text TEXT\n)")
        transferOldSegmentsToNewTable(database)
        database.execSQL("DROP TABLE IF EXISTS 'segments'")
        // The table is created with fare_code and tariff_name2, so upgradeFromV12 adds those only
        // for oldVersion above 4, when this table existed before the run.
        database.execSQL("CREATE TABLE order_tariff_services (\n    order_id TEXT NOT NULL,\n    code TEXT NOT NULL,\n    name TEXT NOT NULL,\n    value TEXT,\n    status INTEGER NOT NULL,\n    tariff_code TEXT NOT NULL,\n    tariff_name TEXT NOT NULL,\n    tariff_name2 TEXT,\n    is_forward_direction INTEGER NOT NULL,\n    fare_code TEXT\n)")
    }

    private fun upgradeFromV5(database: SupportSQLiteDatabase) {
        // The table is created with doctypeCodeEn, so upgradeFromV7 adds that column only for
        // oldVersion 6 or 7, when the table came from an earlier run.
        database.execSQL("CREATE TABLE tais_doc_types(\n    name TEXT NOT NULL,\n    doctypeCode TEXT NOT NULL,\n    passengerCategories TEXT NOT NULL,\n    country_required INTEGER NOT NULL,\n    expiration_required INTEGER NOT NULL,\n    is_international INTEGER NOT NULL,\n    numberFormat TEXT,\n    numberFormatClear TEXT,\n    doctypeCodeEn TEXT\n)")
    }

    private fun upgradeFromV6(database: SupportSQLiteDatabase, oldVersion: Int) {
        // The two stand_by columns on tickets are nullable TEXT, so existing tickets read NULL
        // until written.
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN stand_by_notification_due TEXT""")
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN stand_by_times_list TEXT""")
        // True only for oldVersion 5 or 6, because this step runs only when oldVersion <= 6. For 4
        // or lower, upgradeFromV4 has just created order_segments with stand_by, and adding it
        // again would fail with a duplicate column error.
        if (oldVersion > 4) {
            database.execSQL("""ALTER TABLE order_segments
ADD COLUMN stand_by INTEGER""")
        }
    }

    private fun upgradeFromV7(database: SupportSQLiteDatabase, oldVersion: Int) {
        // user_profiles is created before user_documents, whose user_id references it. The CREATE
        // already contains status_card_expire_date, which is why upgradeFromV8 adds that column
        // only when oldVersion is 8.
        database.execSQL("CREATE TABLE user_profiles(\n    _id TEXT NOT NULL PRIMARY KEY,\n    updated_at INTEGER NOT NULL,\n    first_name TEXT,\n    last_name TEXT,\n    middle_name TEXT,\n    first_name_en TEXT,\n    last_name_en TEXT,\n    middle_name_en TEXT,\n    avatar_url TEXT,\n    birthday INTEGER,\n    language TEXT,\n    email TEXT,\n    phone TEXT,\n    gender INTEGER,\n    birthday_editable INTEGER,\n    initials_editable INTEGER,\n    status_card_id TEXT,\n    status_card_number TEXT,\n    status_card_acc_number TEXT,\n    address TEXT,\n    country TEXT,\n    city TEXT,\n    zip_code TEXT,\n    bonus_level TEXT,\n    bonus_redemption INTEGER,\n    bonus_qualifying INTEGER,\n    bonus_household INTEGER,\n    channel_phone_allowed INTEGER,\n    channel_phone_verified INTEGER,\n    channel_post_allowed INTEGER,\n    channel_post_verified INTEGER,\n    channel_email_allowed INTEGER,\n    channel_email_verified INTEGER,\n    channel_sms_allowed INTEGER,\n    channel_sms_verified INTEGER,\n    status_card_expire_date INTEGER\n)")
        database.execSQL("CREATE TABLE user_documents(\n    updated_at INTEGER NOT NULL,\n    number TEXT NOT NULL,\n    type TEXT NOT NULL,\n    first_name TEXT,\n    last_name TEXT,\n    country_code TEXT,\n    country_name TEXT,\n    expire_date INTEGER,\n    user_id TEXT NOT NULL,\n    UNIQUE (number, type),\n    FOREIGN KEY(user_id) REFERENCES user_profiles(_id)\n)")
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN user_id TEXT""")
        // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given. DEFAULT 1
        // also fills created_by_guest with 1 on every existing ticket, and the boarding_pass ALTER
        // below does the same.
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN created_by_guest INTEGER NOT NULL DEFAULT 1""")
        database.execSQL("""ALTER TABLE boarding_pass
ADD COLUMN user_id TEXT""")
        database.execSQL("""ALTER TABLE boarding_pass
ADD COLUMN created_by_guest INTEGER NOT NULL DEFAULT 1""")
        // True only for oldVersion 5 to 7; for 4 or lower, order_segments was created in this run
        // with stand_by_generic_text already present.
        if (oldVersion > 4) {
            database.execSQL("""ALTER TABLE order_segments
ADD COLUMN stand_by_generic_text TEXT""")
        }
        // True only for oldVersion 6 or 7; for 5 or lower, upgradeFromV5 has just created
        // tais_doc_types with doctypeCodeEn.
        if (oldVersion > 5) {
            database.execSQL("""ALTER TABLE tais_doc_types
ADD COLUMN doctypeCodeEn TEXT""")
        }
    }

    private fun upgradeFromV8(database: SupportSQLiteDatabase, oldVersion: Int) {
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN rloc TEXT""")
        // DEFAULT 0 gives every existing ticket service_sell_disable = 0, which the NOT NULL
        // constraint requires.
        database.execSQL("""ALTER TABLE tickets
ADD COLUMN service_sell_disable INTEGER NOT NULL DEFAULT 0""")
        database.execSQL("""ALTER TABLE boarding_pass
ADD COLUMN arrival_time_utc INTEGER""")
        // Because this step runs only when oldVersion <= 8, the check is true only for 8. For 7 or
        // lower, upgradeFromV7 created user_profiles with status_card_expire_date in this run.
        if (oldVersion > 7) {
            database.execSQL("""ALTER TABLE user_profiles
ADD COLUMN status_card_expire_date INTEGER""")
        }
        // order_complects has neither a primary key nor a unique constraint; rows belong to an
        // order only through order_id and order_rloc.
        database.execSQL("CREATE TABLE order_complects (\n    order_id TEXT NOT NULL,\n    order_rloc TEXT NOT NULL,\n    id TEXT NOT NULL,\n    type TEXT,\n    type2 TEXT,\n    rfisc TEXT,\n    segment_id TEXT,\n    max_count INTEGER,\n    passenger_id TEXT,\n    price_ru REAL,\n    price_before_discount REAL,\n    discount_percent INTEGER,\n    discount REAL,\n    name_en TEXT,\n    name_ru TEXT,\n    default_applicability_passengers TEXT,\n    applicability_passengers TEXT,\n    ingredients TEXT,\n    image_full_path TEXT,\n    image_preview_path TEXT,\n    sort_order INTEGER,\n    free_text TEXT,\n    service_description TEXT,\n    service_primary_description TEXT,\n    service_group_code TEXT,\n    service_group_name_ru TEXT,\n    insurance_description TEXT\n)")
        // The table is created with ticket_number and ticket_passenger_id, so upgradeFromV9 has
        // nothing to add when oldVersion is 8 or lower.
        database.execSQL("CREATE TABLE order_passengers(\n    order_id TEXT NOT NULL,\n    order_rloc TEXT NOT NULL,\n    passenger_id TEXT NOT NULL,\n    first_name TEXT,\n    last_name TEXT,\n    middle_name TEXT,\n    birthday INTEGER,\n    document_number TEXT,\n    document_country_code TEXT,\n    document_type TEXT,\n    ticket_number TEXT,\n    ticket_passenger_id TEXT\n)")
    }

    private fun upgradeFromV9(database: SupportSQLiteDatabase, oldVersion: Int) {
        // Since the step runs only for oldVersion <= 9, the check holds only for 9. A database
        // stored at 9 has order_passengers from an earlier run, while for 8 or lower the table was
        // just created with both columns.
        if (oldVersion > 8) {
            database.execSQL("""ALTER TABLE order_passengers
ADD COLUMN ticket_number TEXT""")
            database.execSQL("""ALTER TABLE order_passengers
ADD COLUMN ticket_passenger_id TEXT""")
        }
    }

    private fun upgradeFromV10(database: SupportSQLiteDatabase) {
        // booking_identity is created first because the three checkin tables below reference its
        // rloc.
        database.execSQL("CREATE TABLE booking_identity(\n    rloc TEXT NOT NULL PRIMARY KEY,\n    flight_number TEXT NOT NULL,\n    last_name TEXT NOT NULL,\n    bookingIdentifier TEXT NOT NULL\n)")
        // checkin_passenger already includes birthday, so upgradeFromV11 adds it only when
        // oldVersion is 11.
        database.execSQL("CREATE TABLE checkin_passenger(\n    sid TEXT NOT NULL PRIMARY KEY,\n    uid TEXT NOT NULL,\n    segment_id TEXT NOT NULL,\n    rloc TEXT NOT NULL,\n    parent_sid TEXT,\n    first_name TEXT NOT NULL,\n    last_name TEXT NOT NULL,\n    category TEXT NOT NULL,\n    status_card_number TEXT,\n    ticket_number TEXT,\n    seat_number TEXT,\n    seat_status TEXT,\n    checkin_status TEXT,\n    is_document_required INTEGER NOT NULL DEFAULT 0,\n    birthday INTEGER,\n    FOREIGN KEY(rloc) REFERENCES booking_identity(rloc)\n)")
        database.execSQL("CREATE TABLE checkin_segment(\n    id TEXT NOT NULL PRIMARY KEY,\n    rloc TEXT NOT NULL,\n    flight_number TEXT NOT NULL,\n    flight_number_full TEXT NOT NULL,\n    aircompany_code TEXT NOT NULL,\n    departure_time INTEGER NOT NULL,\n    arrival_time INTEGER NOT NULL,\n    departure_port_code TEXT NOT NULL,\n    departure_port_name TEXT NOT NULL,\n    departure_city_code TEXT NOT NULL,\n    departure_city_name TEXT NOT NULL,\n    arrival_port_code TEXT NOT NULL,\n    arrival_port_name TEXT NOT NULL,\n    arrival_city_code TEXT NOT NULL,\n    arrival_city_name TEXT NOT NULL,\n    is_visa_required INTEGER NOT NULL DEFAULT 0,\n    departure_time_utc INTEGER,\n    flight_time_seconds INTEGER NOT NULL,\n    vehicle_name TEXT,\n    vehicle_details_url TEXT,\n    FOREIGN KEY(rloc) REFERENCES booking_identity(rloc)\n)")
        database.execSQL("CREATE TABLE checkin_document(\n    type TEXT NOT NULL,\n    number TEXT NOT NULL,\n    passenger_sid TEXT NOT NULL,\n    segment_id TEXT NOT NULL,\n    rloc TEXT NOT NULL,\n    typeEn TEXT,\n    first_name TEXT,\n    last_name TEXT,\n    middle_name TEXT,\n    gender INTEGER,\n    birthday INTEGER,\n    nationality_code TEXT,\n    nationality_name TEXT,\n    issue_country_code TEXT,\n    issue_country_name TEXT,\n    expire_date INTEGER,\n    document_name TEXT,\n    document_passenger_categories TEXT NOT NULL,\n    document_country_required INTEGER NOT NULL,\n    document_expiration_required INTEGER NOT NULL,\n    document_is_international INTEGER NOT NULL,\n    document_number_format TEXT,\n    UNIQUE (number, type, passenger_sid, segment_id),\n    FOREIGN KEY(rloc) REFERENCES booking_identity(rloc)\n)")
        // miles_transaction references user_profiles. upgradeFromV7 has created that table by this
        // point whenever the stored version was 7 or lower, and it already exists for 8 to 10.
        database.execSQL("CREATE TABLE miles_transaction(\n    user_id TEXT NOT NULL,\n    description TEXT,\n    departure_point_code TEXT,\n    arrival_point_code TEXT,\n    transaction_date INTEGER,\n    transaction_date_offset_seconds INTEGER,\n    type TEXT NOT NULL,\n    amount INTEGER NOT NULL DEFAULT 0,\n    FOREIGN KEY(user_id) REFERENCES user_profiles(_id)\n)")
        database.execSQL("""ALTER TABLE boarding_pass
ADD COLUMN rloc TEXT""")
    }

    private fun upgradeFromV11(database: SupportSQLiteDatabase, oldVersion: Int) {
        // Holds only for oldVersion 11; for 10 or lower, upgradeFromV10 has just created
        // checkin_passenger with birthday.
        if (oldVersion > 10) {
            database.execSQL("""ALTER TABLE checkin_passenger
ADD COLUMN birthday INTEGER""")
        }
    }

    private fun upgradeFromV12(database: SupportSQLiteDatabase, oldVersion: Int) {
        // Holds for oldVersion 5 through 12; for 4 or lower, upgradeFromV4 created
        // order_tariff_services in this run with both columns.
        if (oldVersion > 4) {
            database.execSQL("""ALTER TABLE order_tariff_services
ADD COLUMN fare_code TEXT""")
            database.execSQL("""ALTER TABLE order_tariff_services
ADD COLUMN tariff_name2 TEXT""")
        }
    }

    private fun upgradeFromV13(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE upgrade_services (\n    _id TEXT NOT NULL PRIMARY KEY,\n    ticket_number TEXT NOT NULL,\n    flight_number TEXT NOT NULL,\n    link TEXT NOT NULL,\n    title TEXT NOT NULL,\n    text TEXT NOT NULL,\n    status TEXT NOT NULL,\n    segment_id TEXT NOT NULL\n)")
    }

    private fun upgradeFromV14(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE PreauthorizedOrder(\n    authOrderId TEXT NOT NULL PRIMARY KEY,\n    lastName TEXT,\n    departureCityName TEXT NOT NULL,\n    arrivalCityName TEXT NOT NULL,\n    firstSegmentDepartureTime INTEGER NOT NULL,\n    lastSegmentArrivalTime INTEGER NOT NULL,\n    isRoundTrip INTEGER,\n    status TEXT NOT NULL,\n    statusMessage TEXT\n)")
        // is_priority_boarding gets NOT NULL DEFAULT 0, so existing boarding passes read 0, while
        // brend_lat stays NULL for them.
        database.execSQL("""ALTER TABLE boarding_pass
ADD COLUMN is_priority_boarding INTEGER NOT NULL DEFAULT 0""")
        database.execSQL("""ALTER TABLE boarding_pass
ADD COLUMN brend_lat TEXT""")
    }

    private fun upgradeFromV15(database: SupportSQLiteDatabase) {
        // This is the last step: it brings the schema to version 16, the CURRENT_DATABASE_VERSION,
        // and its column is the last one in the onCreate boarding_pass statement.
        database.execSQL("""ALTER TABLE boarding_pass
ADD COLUMN boarding_pass_service_type TEXT""")
    }

    @Suppress("SqlResolve")
    private fun transferOldSegmentsToNewTable(database: SupportSQLiteDatabase) {
        // All rows are read and mapped into memory first, with the mapper built once for every
        // row. use closes the cursor before any insert starts.
        val oldSegments = mutableListOf<TicketSegmentInfo>()
        val mapper = TicketSegmentInfo.FACTORY.select_allMapper()
        database.query(TicketSegmentInfo.FACTORY.select_all()).use { cursor ->
            while (cursor.moveToNext()) {
                oldSegments.add(mapper.map(cursor))
            }
        }
        // The filter keeps a segment only when isFromMultiSegmentFlight is false, which costs one
        // order lookup per segment. A segment whose order has flightNumbers "UT101" is migrated;
        // one whose order has "UT101,UT102" is not copied.
        val segmentsFromSuddenlyLinkedSegmentTickets = oldSegments
                .filter { !isFromMultiSegmentFlight(database, it)}
        // One compiled insert statement is built for the whole loop and rebound for each row.
        val insert = OrderSegmentDbSqlDelightModel.Insert_or_replace(database, OrderSegmentDbModel.FACTORY)
        segmentsFromSuddenlyLinkedSegmentTickets.forEach {
            // Fields the old rows lack get fixed values: checkInIsOpen null, isStandBySegment
            // false, standByGenericText null and flightTimeSeconds 0. The id passed to bind is
            // read from dbModel, since this constructor call sets no id.
            val dbModel = OrderSegmentDbModel(
                    orderId = it.orderId,
                    departurePortCode = it.departurePortCode,
                    departurePortName = it.departurePortName,
                    departureCityCode = it.departureCityCode,
                    departureCityName = it.departureCityName,
                    departureTime = it.departureTime,
                    arrivalPortCode = it.arrivalPortCode,
                    arrivalPortName = it.arrivalPortName,
                    arrivalCityCode = it.arrivalCityCode,
                    arrivalCityName = it.arrivalCityName,
                    arrivalTime = it.arrivalTime,
                    airCompanyCode = it.airCompanyCode,
                    flightNumber = it.flightNumber,
                    direction = toOrderSegmentDirection(it.direction),
                    internalId = it.internalId,
                    checkInCloseTime = it.checkInCloseTime,
                    checkInIsOpen = null,
                    flightTimeSeconds = 0, // old segments do not carry this information
                    isStandBySegment = false,
                    standByGenericText = null
            )
            // Arguments are positional and must follow the statement's parameter order. Swapping
            // two arguments of the same type still compiles but writes each value into the other's
            // column.
            insert.bind(
                    dbModel.id,
                    dbModel.orderId,
                    dbModel.departurePortCode,
                    dbModel.departurePortName,
                    dbModel.departureCityCode,
                    dbModel.departureCityName,
                    dbModel.departureTime,
                    dbModel.arrivalPortCode,
                    dbModel.arrivalPortName,
                    dbModel.arrivalCityCode,
                    dbModel.arrivalCityName,
                    dbModel.arrivalTime,
                    dbModel.airCompanyCode,
                    dbModel.flightNumber,
                    dbModel.direction,
                    dbModel.internalId,
                    dbModel.checkInCloseTime,
                    dbModel.checkInIsOpen,
                    dbModel.flightTimeSeconds,
                    dbModel.isStandBySegment,
                    dbModel.standByGenericText)
            // Each row is inserted as soon as it is bound. A failure throws out of the loop and
            // out of upgradeFromV4 before segments is dropped.
            insert.executeInsert()
        }
        // The logged count is the size of the filtered list, so segments skipped as multi-flight
        // are not counted.
        Timber.d("successfully migrated ${segmentsFromSuddenlyLinkedSegmentTickets.size} old segments " +
            "to a new segment table")
    }

    /**
     * Looks up the segment's order by orderId and returns true only when the first matching row's
     * flightNumbers contains a comma. With no matching row, or a null value, the elvis operator
     * returns false, so the segment is migrated.
     */
    private fun isFromMultiSegmentFlight(
            database: SupportSQLiteDatabase,
            oldSegment: TicketSegmentInfo
    ): Boolean {
        val getOrderById = OrderDbModel.FACTORY.select_by_id(oldSegment.orderId)
        val orderMapper = OrderDbModel.FACTORY.select_by_idMapper()
        val orders = mutableListOf<OrderDbModel>()
        // Every matching row is mapped, but only the first one decides the result; use closes the
        // cursor afterwards.
        database.query(getOrderById).use {
            while (it.moveToNext()) {
                orders.add(orderMapper.map(it))
            }
        }

        // multiple segments are always separated with a COMMA
        return orders.firstOrNull()?.flightNumbers?.contains(',') ?: false
    }
}

/**
 * This must equal the target of the last upgrade step (upgradeFromV15 reaches 16). A new version
 * needs another upgrade call in onUpgrade and matching onCreate changes.
 */
private const val CURRENT_DATABASE_VERSION = 16

/**
 * Produces the upper-case strings that DirectionColumnAdapter.decode accepts. A null direction in
 * an old segment is stored as "TO", since order_segments.direction is NOT NULL.
 */
private fun toOrderSegmentDirection(direction: Direction?): String = when (direction) {
    Direction.To -> "TO"
    Direction.Back -> "BACK"
    null -> "TO"
}
