/*
 * Maps rows of the order_segments table to and from objects of a caller-chosen type T. The Factory
 * holds the caller's Creator and three ColumnAdapters that store LocalDateTime values as longs,
 * shared by Mapper for decoding and by Insert_or_replace for encoding. Booleans are stored as 1 or
 * 0 integers and converted by hand in both directions. Segments are written with INSERT OR
 * REPLACE, read per order in departure_time order, and cleared per order with Delete_by_order_id.
 * All of these depend on the table's column order.
 */
package ru.ralvodex.utair.data.db.models.orders;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

import org.threeten.bp.LocalDateTime;

public interface OrderSegmentDbSqlDelightModel {

  interface Creator<T extends OrderSegmentDbSqlDelightModel> {

    /**
     * flight_time_seconds is a primitive long with no null state. check_in_open and stand_by are
     * nullable Booleans.
     */
    T create(
        String order_segment_id,
        String order_id,
        String departure_port_code,
        String departure_port_name,
        String departure_city_code,
        String departure_city_name,
        LocalDateTime departure_time,
        String arrival_port_code,
        String arrival_port_name,
        String arrival_city_code,
        String arrival_city_name,
        LocalDateTime arrival_time,
        String air_company_code,
        String flight_number,
        String direction,
        String internal_id,
        LocalDateTime check_in_close_time,
        Boolean check_in_open,
        long flight_time_seconds,
        Boolean stand_by,
        String stand_by_generic_text
    );
  }

  public static final class Mapper<T extends OrderSegmentDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> orderSegmentDbSqlDelightModelFactory;

    public Mapper(Factory<T> orderSegmentDbSqlDelightModelFactory) {
      this.orderSegmentDbSqlDelightModelFactory = orderSegmentDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // Columns 0 to 14 and column 18 are read with no isNull check, matching the values
      // Insert_or_replace binds unconditionally. A boolean column decodes as true only when it
      // holds exactly 1: a stored 1 gives true, 0 gives false, and any other integer, such as 2,
      // also gives false.
      return orderSegmentDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3),
          cursor.getString(4),
          cursor.getString(5),
          orderSegmentDbSqlDelightModelFactory.departure_timeAdapter.decode(cursor.getLong(6)),
          cursor.getString(7),
          cursor.getString(8),
          cursor.getString(9),
          cursor.getString(10),
          orderSegmentDbSqlDelightModelFactory.arrival_timeAdapter.decode(cursor.getLong(11)),
          cursor.getString(12),
          cursor.getString(13),
          cursor.getString(14),
          cursor.isNull(15) ? null : cursor.getString(15),
          cursor.isNull(16) ? null : orderSegmentDbSqlDelightModelFactory.check_in_close_timeAdapter.decode(cursor.getLong(16)),
          cursor.isNull(17) ? null : cursor.getInt(17) == 1,
          cursor.getLong(18),
          cursor.isNull(19) ? null : cursor.getInt(19) == 1,
          cursor.isNull(20) ? null : cursor.getString(20)
      );
    }
  }

  /**
   * Writes one segment row. When the new row conflicts with an existing one on a uniqueness
   * constraint of order_segments, SQLite's REPLACE deletes the old row and inserts the new one,
   * instead of failing with a constraint error.
   */
  public static final class Insert_or_replace extends SqlDelightStatement {
    private final Factory<? extends OrderSegmentDbSqlDelightModel> orderSegmentDbSqlDelightModelFactory;

    public Insert_or_replace(SupportSQLiteDatabase database,
        Factory<? extends OrderSegmentDbSqlDelightModel> orderSegmentDbSqlDelightModelFactory) {
      // Twenty-one unnamed placeholders fill the columns in declared order, so bind indices 1 to
      // 21 must follow the table's column order.
      super("order_segments", database.compileStatement("INSERT OR REPLACE\n"
          + "INTO order_segments\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.orderSegmentDbSqlDelightModelFactory = orderSegmentDbSqlDelightModelFactory;
    }

    /**
     * The first fifteen values and flight_time_seconds are bound unconditionally, so passing null
     * for a string fails in bindString. departure_time and arrival_time reach their adapters
     * without a null check.
     */
    public void bind(String order_segment_id, String order_id,
        String departure_port_code, String departure_port_name,
        String departure_city_code, String departure_city_name,
        LocalDateTime departure_time, String arrival_port_code,
        String arrival_port_name, String arrival_city_code, String arrival_city_name,
        LocalDateTime arrival_time, String air_company_code,
        String flight_number, String direction,
        String internal_id,
        LocalDateTime check_in_close_time, Boolean check_in_open,
        long flight_time_seconds, Boolean stand_by, String stand_by_generic_text) {
      bindString(1, order_segment_id);
      bindString(2, order_id);
      bindString(3, departure_port_code);
      bindString(4, departure_port_name);
      bindString(5, departure_city_code);
      bindString(6, departure_city_name);
      bindLong(7, orderSegmentDbSqlDelightModelFactory.departure_timeAdapter.encode(departure_time));
      bindString(8, arrival_port_code);
      bindString(9, arrival_port_name);
      bindString(10, arrival_city_code);
      bindString(11, arrival_city_name);
      bindLong(12, orderSegmentDbSqlDelightModelFactory.arrival_timeAdapter.encode(arrival_time));
      bindString(13, air_company_code);
      bindString(14, flight_number);
      bindString(15, direction);
      if (internal_id == null) {
        bindNull(16);
      } else {
        bindString(16, internal_id);
      }
      if (check_in_close_time == null) {
        bindNull(17);
      } else {
        bindLong(17, orderSegmentDbSqlDelightModelFactory.check_in_close_timeAdapter.encode(check_in_close_time));
      }
      if (check_in_open == null) {
        bindNull(18);
      } else {
        // true is stored as 1 and false as 0, the two values the Mapper's == 1 test tells apart.
        bindLong(18, check_in_open ? 1L : 0L);
      }
      // flight_time_seconds is a primitive, so this statement always binds a number and never
      // writes NULL to column 19.
      bindLong(19, flight_time_seconds);
      if (stand_by == null) {
        bindNull(20);
      } else {
        bindLong(20, stand_by ? 1L : 0L);
      }
      if (stand_by_generic_text == null) {
        bindNull(21);
      } else {
        bindString(21, stand_by_generic_text);
      }
    }
  }

  /**
   * Deletes all segment rows of the bound order.
   */
  public static final class Delete_by_order_id extends SqlDelightStatement {
    public Delete_by_order_id(SupportSQLiteDatabase database) {
      super("order_segments", database.compileStatement("DELETE\n"
          + "FROM order_segments\n"
          + "WHERE order_id = ?"));
    }

    public void bind(String order_id) {
      bindString(1, order_id);
    }
  }

  /**
   * Each time column is encoded and decoded only by its own adapter, so the three fields may hold
   * the same instance or different ones.
   */
  public static final class Factory<T extends OrderSegmentDbSqlDelightModel> {
    public final ColumnAdapter<LocalDateTime, Long> departure_timeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> arrival_timeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> check_in_close_timeAdapter;

    public final Creator<T> creator;

    public Factory(Creator<T> creator,
        ColumnAdapter<LocalDateTime, Long> departure_timeAdapter,
        ColumnAdapter<LocalDateTime, Long> arrival_timeAdapter,
        ColumnAdapter<LocalDateTime, Long> check_in_close_timeAdapter) {
      this.creator = creator;
      this.departure_timeAdapter = departure_timeAdapter;
      this.arrival_timeAdapter = arrival_timeAdapter;
      this.check_in_close_timeAdapter = check_in_close_timeAdapter;
    }

    public SqlDelightQuery select_by_order_id(String order_id) {
      return new Select_by_order_idQuery((order_id));
    }

    public Mapper<T> select_by_order_idMapper() {
      return new Mapper<>(this);
    }

    private final class Select_by_order_idQuery extends SqlDelightQuery {
      private final String order_id;

      Select_by_order_idQuery(String order_id) {
        // ORDER BY compares the stored longs, so segments come out in chronological order only if
        // departure_timeAdapter encodes later times as larger numbers. ?1 is filled by bindTo at
        // index 1.
        super("SELECT *\n"
            + "FROM order_segments\n"
            + "WHERE order_id = ?1\n"
            + "ORDER BY departure_time ASC", new TableSet("order_segments"));
        this.order_id = order_id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        statement.bindString(1, order_id);
      }
    }
  }
}
