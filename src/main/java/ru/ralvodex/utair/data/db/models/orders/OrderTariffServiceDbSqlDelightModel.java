/*
 * Maps rows of the order_tariff_services table to models of type T, and writes and removes those
 * rows. A Factory holds the Creator that builds each T. Its select_by_order_id builds a query
 * bound to one order id, and the Mapper it returns turns each cursor row into a T through that
 * same Creator. Insert_one and Delete_by_order_id compile their SQL against a given database in
 * the constructor and are then bound with values before each run. Insert_one binds columns by
 * position, so its parameter order, the Mapper's read order and the table's column order must
 * agree.
 */
package ru.ralvodex.utair.data.db.models.orders;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

public interface OrderTariffServiceDbSqlDelightModel {
  /**
   * Receives the ten column values in table order; the Mapper passes null only for value,
   * tariff_name2 and fare_code.
   */
  interface Creator<T extends OrderTariffServiceDbSqlDelightModel> {
    T create(@NonNull String order_id, @NonNull String code, @NonNull String name,
        @Nullable String value, int status, @NonNull String tariff_code,
        @NonNull String tariff_name, @Nullable String tariff_name2, boolean is_forward_direction,
        @Nullable String fare_code);
  }

  final class Mapper<T extends OrderTariffServiceDbSqlDelightModel> implements RowMapper<T> {
    /**
     * Used only for its creator; the Mapper keeps no other state between rows.
     */
    private final Factory<T> orderTariffServiceDbSqlDelightModelFactory;

    public Mapper(
        Factory<T> orderTariffServiceDbSqlDelightModelFactory) {
      this.orderTariffServiceDbSqlDelightModelFactory = orderTariffServiceDbSqlDelightModelFactory;
    }

    /**
     * Columns are read by index from SELECT *, so index N must be the table's Nth column. Only
     * columns 3, 7 and 9 are null-checked. An is_forward_direction of 1 gives true and any other
     * value gives false.
     */
    @Override public T map(@NonNull Cursor cursor) {
      return orderTariffServiceDbSqlDelightModelFactory.creator.create(
        cursor.getString(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.isNull(3) ? null : cursor.getString(3),
        cursor.getInt(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.isNull(7) ? null : cursor.getString(7),
        cursor.getInt(8) == 1,
        cursor.isNull(9) ? null : cursor.getString(9)
      );
    }
  }

  final class Factory<T extends OrderTariffServiceDbSqlDelightModel> {
    public final Creator<T> creator;

    public Factory(Creator<T> creator) {
      this.creator = creator;
    }

    /**
     * Each call returns a new query carrying its own order_id, so queries for different orders
     * share no bound value.
     */
    public SqlDelightQuery select_by_order_id(String order_id) {
      return new Select_by_order_idQuery(order_id);
    }

    public Mapper<T> select_by_order_idMapper() {
      return new Mapper<>(this);
    }

    private final class Select_by_order_idQuery extends SqlDelightQuery {
      private final String order_id;

      Select_by_order_idQuery(String order_id) {
        // ?1 is the numbered parameter filled by bindTo; TableSet names order_tariff_services as
        // the table this query reads.
        super("SELECT *\n"
                  + "FROM order_tariff_services\n"
                  + "WHERE order_id = ?1", new TableSet("order_tariff_services"));
        this.order_id = order_id;
      }

      @Override public void bindTo(SupportSQLiteProgram statement) {
        statement.bindString(1, order_id);
      }
    }
  }

  final class Insert_one extends SqlDelightStatement {
    public Insert_one(SupportSQLiteDatabase database) {
      // The VALUES list names no columns, so the ten placeholders fill the table's columns in
      // declared order.
      super("order_tariff_services", database.compileStatement("INSERT\n"
          + "INTO order_tariff_services\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
    }

    public void bind(@NonNull String order_id, @NonNull String code, @NonNull String name,
        @Nullable String value, int status, @NonNull String tariff_code,
        @NonNull String tariff_name, @Nullable String tariff_name2, boolean is_forward_direction,
        @Nullable String fare_code) {
      bindString(1, order_id);
      bindString(2, code);
      bindString(3, name);
      // A null argument is bound as SQL NULL, which the Mapper's isNull check turns back into
      // null.
      if (value == null) {
        bindNull(4);
      } else {
        bindString(4, value);
      }
      bindLong(5, status);
      bindString(6, tariff_code);
      bindString(7, tariff_name);
      if (tariff_name2 == null) {
        bindNull(8);
      } else {
        bindString(8, tariff_name2);
      }
      // Booleans are stored as 1 or 0; for example true binds 1 here, and the Mapper reads
      // getInt(8) == 1 back as true.
      bindLong(9, is_forward_direction ? 1L : 0L);
      if (fare_code == null) {
        bindNull(10);
      } else {
        bindString(10, fare_code);
      }
    }
  }

  final class Delete_by_order_id extends SqlDelightStatement {
    public Delete_by_order_id(SupportSQLiteDatabase database) {
      super("order_tariff_services", database.compileStatement("DELETE\n"
          + "FROM order_tariff_services\n"
          + "WHERE order_id = ?"));
    }

    /**
     * Removes every row with this order_id; if no row matches, the table is unchanged.
     */
    public void bind(@NonNull String order_id) {
      bindString(1, order_id);
    }
  }
}
