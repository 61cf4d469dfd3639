/*
 * Maps rows of the checkin_segment table to and from objects of a type T chosen by the caller. A
 * Factory holds the caller's Creator and three ColumnAdapters that turn LocalDateTime values into
 * stored longs and back. It builds the two lookup queries and the Mapper that turns each result
 * row into a T. Insert_or_replace compiles its statement once against a database, and its bind
 * writes the twenty values of each row through the same adapters. Reads and writes both address
 * columns only by position, so the table's column order, the Creator's parameter order and the
 * bind order must stay in step.
 */
package ru.ralvodex.utair.data.db.models.checkindata;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

import org.threeten.bp.LocalDateTime;

public interface CheckInSegmentDbSqlDelightModel {
  /**
   * Receives one row's values in table column order, with the three LocalDateTime values already
   * decoded by the Factory's adapters.
   */
  interface Creator<T extends CheckInSegmentDbSqlDelightModel> {
    T create(String id, String rloc, String flight_number, String flight_number_full,
        String aircompany_code, LocalDateTime departure_time, LocalDateTime arrival_time,
        String departure_port_code, String departure_port_name, String departure_city_code,
        String departure_city_name, String arrival_port_code, String arrival_port_name,
        String arrival_city_code, String arrival_city_name, boolean is_visa_required,
        LocalDateTime departure_time_utc, long flight_time_seconds, String vehicle_name,
        String vehicle_details_url);
  }

  final class Factory<T extends CheckInSegmentDbSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * Each of the three time columns has its own adapter, used by both Mapper and
     * Insert_or_replace. An adapter's decode must undo its encode, or a saved segment reads back
     * with a different time.
     */
    public final ColumnAdapter<LocalDateTime, Long> departure_timeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> arrival_timeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> departure_time_utcAdapter;

    public Factory(Creator<T> creator,
        ColumnAdapter<LocalDateTime, Long> departure_timeAdapter,
        ColumnAdapter<LocalDateTime, Long> arrival_timeAdapter,
        ColumnAdapter<LocalDateTime, Long> departure_time_utcAdapter) {
      this.creator = creator;
      this.departure_timeAdapter = departure_timeAdapter;
      this.arrival_timeAdapter = arrival_timeAdapter;
      this.departure_time_utcAdapter = departure_time_utcAdapter;
    }

    public SqlDelightQuery select_by_rloc(String rloc) {
      return new Select_by_rlocQuery(rloc);
    }

    public SqlDelightQuery select_by_id(String id) {
      return new Select_by_idQuery(id);
    }

    /**
     * Both mapper methods return a new Mapper over this same Factory, because both queries select
     * every column in the same order.
     */
    public Mapper<T> select_by_rlocMapper() {
      return new Mapper<T>(this);
    }

    public Mapper<T> select_by_idMapper() {
      return new Mapper<T>(this);
    }

    private final class Select_by_rlocQuery extends SqlDelightQuery {
      private final String rloc;

      Select_by_rlocQuery(String rloc) {
        // SELECT * returns columns in table order, which is the order Mapper reads them by index;
        // ?1 is the parameter that bindTo fills at index 1.
        super("SELECT *\nFROM checkin_segment\nWHERE rloc = ?1", new TableSet("checkin_segment"));
        this.rloc = rloc;
      }

      @Override public void bindTo(SupportSQLiteProgram program) {
        // Fills ?1 with the rloc kept by the constructor; the value is bound only when the query
        // is run, not when it is built.
        program.bindString(1, rloc);
      }
    }

    private final class Select_by_idQuery extends SqlDelightQuery {
      private final String id;

      Select_by_idQuery(String id) {
        super("SELECT *\nFROM checkin_segment\nWHERE id = ?1", new TableSet("checkin_segment"));
        this.id = id;
      }

      @Override public void bindTo(SupportSQLiteProgram program) {
        program.bindString(1, id);
      }
    }
  }

  final class Mapper<T extends CheckInSegmentDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> checkInSegmentDbSqlDelightModelFactory;

    public Mapper(Factory<T> checkInSegmentDbSqlDelightModelFactory) {
      this.checkInSegmentDbSqlDelightModelFactory = checkInSegmentDbSqlDelightModelFactory;
    }

    /**
     * Column 15 holds the visa flag as an integer, and only the value 1 maps to true, so a stored
     * 2 would read back as false. Columns 5 and 6 are passed to their adapters with no isNull
     * check.
     */
    @Override public T map(Cursor cursor) {
      return checkInSegmentDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3),
          cursor.getString(4),
          checkInSegmentDbSqlDelightModelFactory.departure_timeAdapter.decode(cursor.getLong(5)),
          checkInSegmentDbSqlDelightModelFactory.arrival_timeAdapter.decode(cursor.getLong(6)),
          cursor.getString(7),
          cursor.getString(8),
          cursor.getString(9),
          cursor.getString(10),
          cursor.getString(11),
          cursor.getString(12),
          cursor.getString(13),
          cursor.getString(14),
          cursor.getInt(15) == 1,
          cursor.isNull(16) ? null : checkInSegmentDbSqlDelightModelFactory.departure_time_utcAdapter.decode(cursor.getLong(16)),
          cursor.getLong(17),
          cursor.isNull(18) ? null : cursor.getString(18),
          cursor.isNull(19) ? null : cursor.getString(19)
      );
    }
  }

  final class Insert_or_replace extends SqlDelightStatement {
    private final Factory<? extends CheckInSegmentDbSqlDelightModel> checkInSegmentDbSqlDelightModelFactory;

    public Insert_or_replace(SupportSQLiteDatabase database,
        Factory<? extends CheckInSegmentDbSqlDelightModel> checkInSegmentDbSqlDelightModelFactory) {
      // The statement is compiled once in the constructor and reused for each bind. VALUES lists
      // no column names, so the twenty placeholders fill the table's columns in declared order.
      // With OR REPLACE, a row whose key clashes with an existing row replaces that row instead of
      // failing.
      super("checkin_segment", database.compileStatement("INSERT OR REPLACE\nINTO checkin_segment\nVALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.checkInSegmentDbSqlDelightModelFactory = checkInSegmentDbSqlDelightModelFactory;
    }

    public void bind(String id, String rloc, String flight_number, String flight_number_full,
        String aircompany_code, LocalDateTime departure_time, LocalDateTime arrival_time,
        String departure_port_code, String departure_port_name, String departure_city_code,
        String departure_city_name, String arrival_port_code, String arrival_port_name,
        String arrival_city_code, String arrival_city_name, boolean is_visa_required,
        LocalDateTime departure_time_utc, long flight_time_seconds, String vehicle_name,
        String vehicle_details_url) {
      bindString(1, id);
      bindString(2, rloc);
      bindString(3, flight_number);
      bindString(4, flight_number_full);
      bindString(5, aircompany_code);
      bindLong(6, checkInSegmentDbSqlDelightModelFactory.departure_timeAdapter.encode(departure_time));
      bindLong(7, checkInSegmentDbSqlDelightModelFactory.arrival_timeAdapter.encode(arrival_time));
      bindString(8, departure_port_code);
      bindString(9, departure_port_name);
      bindString(10, departure_city_code);
      bindString(11, departure_city_name);
      bindString(12, arrival_port_code);
      bindString(13, arrival_port_name);
      bindString(14, arrival_city_code);
      bindString(15, arrival_city_name);
      // Writes true as 1 and false as 0, the encoding that Mapper reads back with == 1.
      bindLong(16, is_visa_required ? 1L : 0L);
      // departure_time_utc, vehicle_name and vehicle_details_url are the only values given an
      // explicit NULL when absent, matching the three columns the Mapper checks for NULL.
      if (departure_time_utc == null) {
        bindNull(17);
      } else {
        bindLong(17, checkInSegmentDbSqlDelightModelFactory.departure_time_utcAdapter.encode(departure_time_utc));
      }
      // flight_time_seconds is a primitive long, so it is always bound and is never NULL.
      bindLong(18, flight_time_seconds);
      if (vehicle_name == null) {
        bindNull(19);
      } else {
        bindString(19, vehicle_name);
      }
      if (vehicle_details_url == null) {
        bindNull(20);
      } else {
        bindString(20, vehicle_details_url);
      }
    }
  }
}
