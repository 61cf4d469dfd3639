/*
 * Stores and loads miles transactions, keyed by user_id, in the miles_transaction table. Factory
 * holds the caller's Creator and a date adapter. Mapper uses that pair to build objects from
 * cursor rows, and Insert_one uses the same adapter to encode dates before binding. Delete_all
 * removes the rows of one user. The eight positions must stay in the same order in the VALUES
 * list, in Creator.create, in the Mapper's indexes and in bind.
 */
package ru.ralvodex.utair.data.db.models.profile;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightStatement;

import org.threeten.bp.LocalDateTime;

public interface MilesTransactionDbSqlDelightModel {
  String TABLE_NAME = "miles_transaction";

  /**
   * The eight unnamed placeholders fill the columns in table order, and a conflicting row is
   * replaced.
   */
  String INSERT_ONE = "INSERT OR REPLACE\n"
      + "INTO miles_transaction\n"
      + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Only the rows of the bound user_id are removed, not the whole table.
   */
  String DELETE_ALL = "DELETE\n"
      + "FROM miles_transaction\n"
      + "WHERE user_id = ?";

  interface Creator<T extends MilesTransactionDbSqlDelightModel> {
    T create(String user_id, String description,
        String departure_point_code, String arrival_point_code,
        LocalDateTime transaction_date, Long transaction_date_offset_seconds,
        String type, long amount);
  }

  final class Factory<T extends MilesTransactionDbSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * Converts transaction_date to a Long for storage and back again. Mapper and Insert_one both
     * read it from the same Factory, so encode and decode stay paired.
     */
    public final ColumnAdapter<LocalDateTime, Long> transaction_dateAdapter;

    public Factory(Creator<T> creator,
        ColumnAdapter<LocalDateTime, Long> transaction_dateAdapter) {
      this.creator = creator;
      this.transaction_dateAdapter = transaction_dateAdapter;
    }

    /**
     * The returned Mapper keeps a reference to this Factory, so it uses this creator and this
     * adapter.
     */
    public MilesTransactionDbSqlDelightModel.Mapper<T> select_allMapper() {
      return new MilesTransactionDbSqlDelightModel.Mapper<>(this);
    }
  }

  final class Mapper<T extends MilesTransactionDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> milesTransactionDbSqlDelightModelFactory;

    public Mapper(Factory<T> milesTransactionDbSqlDelightModelFactory) {
      this.milesTransactionDbSqlDelightModelFactory = milesTransactionDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // transaction_date is stored as the Long produced by transaction_dateAdapter. A NULL column
      // skips the adapter and yields null. transaction_date_offset_seconds stays a nullable Long,
      // while amount is primitive and read without a null check.
      return milesTransactionDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.isNull(1) ? null : cursor.getString(1),
          cursor.isNull(2) ? null : cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : milesTransactionDbSqlDelightModelFactory.transaction_dateAdapter.decode(cursor.getLong(4)),
          !cursor.isNull(5) ? cursor.getLong(5) : null,
          cursor.getString(6),
          cursor.getLong(7)
      );
    }
  }

  final class Insert_one extends SqlDelightStatement {
    /**
     * This Factory is kept only for its adapter, which encodes transaction_date in bind.
     */
    private final Factory<? extends MilesTransactionDbSqlDelightModel> milesTransactionDbSqlDelightModelFactory;

    public Insert_one(SupportSQLiteDatabase database,
        Factory<? extends MilesTransactionDbSqlDelightModel> milesTransactionDbSqlDelightModelFactory) {
      super(TABLE_NAME, database.compileStatement(INSERT_ONE));
      this.milesTransactionDbSqlDelightModelFactory = milesTransactionDbSqlDelightModelFactory;
    }

    public void bind(String user_id, String description,
        String departure_point_code, String arrival_point_code,
        LocalDateTime transaction_date, Long transaction_date_offset_seconds,
        String type, long amount) {
      // Each bind index is the Mapper's cursor index plus one. Nullable arguments bind SQL NULL,
      // which the Mapper turns back into Java null.
      bindString(1, user_id);
      if (description == null) {
        bindNull(2);
      } else {
        bindString(2, description);
      }
      if (departure_point_code == null) {
        bindNull(3);
      } else {
        bindString(3, departure_point_code);
      }
      if (arrival_point_code == null) {
        bindNull(4);
      } else {
        bindString(4, arrival_point_code);
      }
      if (transaction_date == null) {
        bindNull(5);
      } else {
        // The adapter is called only for non-null dates, so it never receives null.
        bindLong(5, milesTransactionDbSqlDelightModelFactory.transaction_dateAdapter.encode(transaction_date));
      }
      if (transaction_date_offset_seconds == null) {
        bindNull(6);
      } else {
        // The Long is unboxed here, which is safe only because the null case returned through the
        // branch above.
        bindLong(6, transaction_date_offset_seconds);
      }
      // user_id and type have no null branch and are treated as required.
      bindString(7, type);
      bindLong(8, amount);
    }
  }

  final class Delete_all extends SqlDelightStatement {
    public Delete_all(SupportSQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(DELETE_ALL));
    }

    public void bind(String user_id) {
      // Only rows whose user_id equals this value are deleted.
      bindString(1, user_id);
    }
  }
}
