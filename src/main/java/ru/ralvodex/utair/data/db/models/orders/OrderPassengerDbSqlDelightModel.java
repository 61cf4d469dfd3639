/*
 * Reads and writes rows of the order_passengers table as objects of a caller-chosen type T. The
 * Factory carries the caller's Creator and one ColumnAdapter that stores the birthday
 * LocalDateTime as a long; Insert_one encodes with it and Mapper decodes with it. Two queries
 * return rows with the same column layout, one by order and one by order plus passenger, so both
 * mapper methods hand back a plain Mapper. Delete_by_order_id clears an order's passengers.
 * Columns are addressed by position throughout, so the table's column order, the Creator
 * parameters and the bind indices must match.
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

public interface OrderPassengerDbSqlDelightModel {

  interface Creator<T extends OrderPassengerDbSqlDelightModel> {

    T create(
        String order_id,
        String order_rloc,
        String passenger_id,
        String first_name,
        String last_name,
        String middle_name,
        LocalDateTime birthday,
        String document_number,
        String document_country_code,
        String document_type,
        String ticket_number,
        String ticket_passenger_id
    );
  }

  /**
   * Reads the 12 columns by position. A NULL birthday is returned as null without calling the
   * adapter; otherwise the stored long is passed to birthdayAdapter.decode.
   */
  public static final class Mapper<T extends OrderPassengerDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> orderPassengerDbSqlDelightModelFactory;

    public Mapper(Factory<T> orderPassengerDbSqlDelightModelFactory) {
      this.orderPassengerDbSqlDelightModelFactory = orderPassengerDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      return orderPassengerDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.isNull(5) ? null : cursor.getString(5),
          cursor.isNull(6) ? null : orderPassengerDbSqlDelightModelFactory.birthdayAdapter.decode(cursor.getLong(6)),
          cursor.isNull(7) ? null : cursor.getString(7),
          cursor.isNull(8) ? null : cursor.getString(8),
          cursor.isNull(9) ? null : cursor.getString(9),
          cursor.isNull(10) ? null : cursor.getString(10),
          cursor.isNull(11) ? null : cursor.getString(11)
      );
    }
  }

  public static final class Insert_one extends SqlDelightStatement {
    private final Factory<? extends OrderPassengerDbSqlDelightModel> orderPassengerDbSqlDelightModelFactory;

    public Insert_one(SupportSQLiteDatabase database,
        Factory<? extends OrderPassengerDbSqlDelightModel> orderPassengerDbSqlDelightModelFactory) {
      // Twelve unnamed placeholders fill the columns in declared order, so the table's column
      // order must agree with the indices used in bind.
      super("order_passengers", database.compileStatement("INSERT\n"
          + "INTO order_passengers\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.orderPassengerDbSqlDelightModelFactory = orderPassengerDbSqlDelightModelFactory;
    }

    /**
     * order_id, order_rloc and passenger_id are bound without a null check, and Android's
     * bindString rejects null.
     */
    public void bind(String order_id, String order_rloc,
        String passenger_id, String first_name, String last_name,
        String middle_name, LocalDateTime birthday,
        String document_number, String document_country_code,
        String document_type, String ticket_number, String ticket_passenger_id) {
      bindString(1, order_id);
      bindString(2, order_rloc);
      bindString(3, passenger_id);
      if (first_name == null) {
        bindNull(4);
      } else {
        bindString(4, first_name);
      }
      if (last_name == null) {
        bindNull(5);
      } else {
        bindString(5, last_name);
      }
      if (middle_name == null) {
        bindNull(6);
      } else {
        bindString(6, middle_name);
      }
      // A non-null birthday is stored as the long returned by birthdayAdapter.encode. The Mapper
      // reverses this with the same Factory's decode.
      if (birthday == null) {
        bindNull(7);
      } else {
        bindLong(7, orderPassengerDbSqlDelightModelFactory.birthdayAdapter.encode(birthday));
      }
      if (document_number == null) {
        bindNull(8);
      } else {
        bindString(8, document_number);
      }
      if (document_country_code == null) {
        bindNull(9);
      } else {
        bindString(9, document_country_code);
      }
      if (document_type == null) {
        bindNull(10);
      } else {
        bindString(10, document_type);
      }
      if (ticket_number == null) {
        bindNull(11);
      } else {
        bindString(11, ticket_number);
      }
      if (ticket_passenger_id == null) {
        bindNull(12);
      } else {
        bindString(12, ticket_passenger_id);
      }
    }
  }

  /**
   * Deletes all passenger rows of the bound order.
   */
  public static final class Delete_by_order_id extends SqlDelightStatement {
    public Delete_by_order_id(SupportSQLiteDatabase database) {
      super("order_passengers", database.compileStatement("DELETE\n"
          + "FROM order_passengers\n"
          + "WHERE order_id = ?"));
    }

    public void bind(String order_id) {
      bindString(1, order_id);
    }
  }

  public static final class Factory<T extends OrderPassengerDbSqlDelightModel> {
    public final ColumnAdapter<LocalDateTime, Long> birthdayAdapter;

    public final Creator<T> creator;

    public Factory(Creator<T> creator,
        ColumnAdapter<LocalDateTime, Long> birthdayAdapter) {
      this.creator = creator;
      this.birthdayAdapter = birthdayAdapter;
    }

    public SqlDelightQuery select_by_order_id(String order_id) {
      return new Select_by_order_idQuery((order_id));
    }

    /**
     * Matches on both ids, so a passenger_id that exists only under another order returns no row.
     */
    public SqlDelightQuery select_by_passenger_id(String order_id,
        String passenger_id) {
      return new Select_by_passenger_idQuery(order_id, (passenger_id));
    }

    public Mapper<T> select_by_order_idMapper() {
      return new Mapper<>(this);
    }

    /**
     * Returns the same Mapper type as select_by_order_idMapper, since both queries select every
     * column of order_passengers.
     */
    public Mapper<T> select_by_passenger_idMapper() {
      return new Mapper<>(this);
    }

    private final class Select_by_order_idQuery extends SqlDelightQuery {
      private final String order_id;

      Select_by_order_idQuery(String order_id) {
        // Returns all passengers of one order, sorted by passenger_id as stored. The TableSet
        // names order_passengers as the table read.
        super("SELECT *\n"
            + "FROM order_passengers\n"
            + "WHERE order_id = ?1\n"
            + "ORDER BY passenger_id", new TableSet("order_passengers"));
        this.order_id = order_id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        statement.bindString(1, order_id);
      }
    }

    private final class Select_by_passenger_idQuery extends SqlDelightQuery {
      private final String order_id;

      private final String passenger_id;

      Select_by_passenger_idQuery(String order_id, String passenger_id) {
        // LIMIT 1 caps the result at one row even if several rows share both ids; in that case the
        // query does not fix which row comes back.
        super("SELECT *\n"
            + "FROM order_passengers\n"
            + "WHERE order_id = ?1\n"
            + "AND passenger_id = ?2\n"
            + "LIMIT 1", new TableSet("order_passengers"));
        this.order_id = order_id;
        this.passenger_id = passenger_id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        // Indices 1 and 2 fill ?1 and ?2. Both use bindString, so neither id may be null.
        statement.bindString(1, order_id);
        statement.bindString(2, passenger_id);
      }
    }
  }
}
