/*
 * Stores preauthorized orders in the PreauthorizedOrder table and reads them back as models of
 * type T. A Factory holds the Creator plus three ColumnAdapters, two turning LocalDateTime into
 * long and one turning PreauthorizedOrderStatus into text. The Mapper decodes with them, and
 * UpdateStatus and InsertOrReplace take the same Factory to encode, so stored times and status are
 * decoded by the same adapters that encoded them. UpdateStatusMessage and DeleteByAuthOrderId bind
 * plain strings and need no Factory. Each statement compiles its SQL against a given database in
 * its constructor and must be bound before it runs.
 */
package ru.ralvodex.utair.data.db.models.orders;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

import org.threeten.bp.LocalDateTime;

import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus;

public interface PreauthorizedOrderDbSqlDelightModel {
  interface Creator<T extends PreauthorizedOrderDbSqlDelightModel> {
    /**
     * Receives the nine column values in table order; lastName, isRoundTrip and statusMessage may
     * be null.
     */
    T create(@NonNull String authOrderId, @Nullable String lastName,
        @NonNull String departureCityName, @NonNull String arrivalCityName,
        @NonNull LocalDateTime firstSegmentDepartureTime,
        @NonNull LocalDateTime lastSegmentArrivalTime, @Nullable Boolean isRoundTrip,
        @NonNull PreauthorizedOrderStatus status, @Nullable String statusMessage);
  }

  final class Mapper<T extends PreauthorizedOrderDbSqlDelightModel> implements
      RowMapper<T> {
    /**
     * Supplies both the creator and the adapters that decode columns 4, 5 and 7.
     */
    private final Factory<T> preauthorizedOrderDbSqlDelightModelFactory;

    public Mapper(
        Factory<T> preauthorizedOrderDbSqlDelightModelFactory) {
      this.preauthorizedOrderDbSqlDelightModelFactory = preauthorizedOrderDbSqlDelightModelFactory;
    }

    /**
     * Reads by column position. Times are decoded from longs and status from text. isRoundTrip
     * has three states: NULL gives null, 1 gives true, and any other value gives false.
     */
    @Override public T map(@NonNull Cursor cursor) {
      // Columns 4, 5 and 7 are passed to their adapters without a null check, so every row must
      // hold values there.
      return preauthorizedOrderDbSqlDelightModelFactory.creator.create(
        cursor.getString(0),
        cursor.isNull(1) ? null : cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        preauthorizedOrderDbSqlDelightModelFactory.firstSegmentDepartureTimeAdapter.decode(cursor.getLong(4)),
        preauthorizedOrderDbSqlDelightModelFactory.lastSegmentArrivalTimeAdapter.decode(cursor.getLong(5)),
        cursor.isNull(6) ? null : cursor.getInt(6) == 1,
        preauthorizedOrderDbSqlDelightModelFactory.statusAdapter.decode(cursor.getString(7)),
        cursor.isNull(8) ? null : cursor.getString(8)
      );
    }
  }

  final class Factory<T extends PreauthorizedOrderDbSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * The adapters are public and final so that statements built from this Factory encode with the
     * same instances the Mapper decodes with.
     */
    public final ColumnAdapter<LocalDateTime, Long> firstSegmentDepartureTimeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> lastSegmentArrivalTimeAdapter;

    public final ColumnAdapter<PreauthorizedOrderStatus, String> statusAdapter;

    public Factory(
        Creator<T> creator,
        ColumnAdapter<LocalDateTime, Long> firstSegmentDepartureTimeAdapter,
        ColumnAdapter<LocalDateTime, Long> lastSegmentArrivalTimeAdapter,
        ColumnAdapter<PreauthorizedOrderStatus, String> statusAdapter) {
      this.creator = creator;
      this.firstSegmentDepartureTimeAdapter = firstSegmentDepartureTimeAdapter;
      this.lastSegmentArrivalTimeAdapter = lastSegmentArrivalTimeAdapter;
      this.statusAdapter = statusAdapter;
    }

    /**
     * There is no WHERE clause, so every stored order is returned; the query has no parameters and
     * needs no binding.
     */
    public SqlDelightQuery selectAll() {
      return new SqlDelightQuery("SELECT *\n"
                  + "FROM PreauthorizedOrder", new TableSet("PreauthorizedOrder"));
    }

    /**
     * The Mapper reads the SELECT * columns by position, so it depends on the table's column
     * order.
     */
    public Mapper<T> selectAllMapper() {
      return new Mapper<>(this);
    }
  }

  final class UpdateStatus extends SqlDelightStatement {
    /**
     * Kept only to encode status; the wildcard type lets a Factory of any model type be shared
     * here.
     */
    private final Factory<? extends PreauthorizedOrderDbSqlDelightModel> preauthorizedOrderDbSqlDelightModelFactory;

    public UpdateStatus(
        SupportSQLiteDatabase database,
        Factory<? extends PreauthorizedOrderDbSqlDelightModel> preauthorizedOrderDbSqlDelightModelFactory) {
      // Placeholders are numbered in text order: the new status is 1 and the authOrderId in WHERE
      // is 2, matching bind.
      super("PreauthorizedOrder", database.compileStatement("UPDATE PreauthorizedOrder\n"
          + "SET status = ?\n"
          + "WHERE authOrderId = ?"));
      this.preauthorizedOrderDbSqlDelightModelFactory = preauthorizedOrderDbSqlDelightModelFactory;
    }

    public void bind(@NonNull PreauthorizedOrderStatus status, @NonNull String authOrderId) {
      // Encodes status with the Factory's statusAdapter, the one the Mapper uses to decode column
      // 7, so both must agree on the text form.
      bindString(1, preauthorizedOrderDbSqlDelightModelFactory.statusAdapter.encode(status));
      bindString(2, authOrderId);
    }
  }

  /**
   * Обновление текстового описания статуса брони
   */
  final class UpdateStatusMessage extends SqlDelightStatement {
    public UpdateStatusMessage(SupportSQLiteDatabase database) {
      super("PreauthorizedOrder", database.compileStatement("UPDATE PreauthorizedOrder\n"
          + "SET statusMessage = ?\n"
          + "WHERE authOrderId = ?"));
    }

    public void bind(@Nullable String statusMessage, @NonNull String authOrderId) {
      // A null message is stored as NULL, clearing any earlier text, and the Mapper then returns
      // null for it.
      if (statusMessage == null) {
        bindNull(1);
      } else {
        bindString(1, statusMessage);
      }
      bindString(2, authOrderId);
    }
  }

  final class DeleteByAuthOrderId extends SqlDelightStatement {
    public DeleteByAuthOrderId(SupportSQLiteDatabase database) {
      super("PreauthorizedOrder", database.compileStatement("DELETE\n"
          + "FROM PreauthorizedOrder\n"
          + "WHERE authOrderId = ?"));
    }

    /**
     * Deletes the order with this id; an id with no row leaves the table unchanged.
     */
    public void bind(@NonNull String authOrderId) {
      bindString(1, authOrderId);
    }
  }

  final class InsertOrReplace extends SqlDelightStatement {
    private final Factory<? extends PreauthorizedOrderDbSqlDelightModel> preauthorizedOrderDbSqlDelightModelFactory;

    public InsertOrReplace(SupportSQLiteDatabase database,
        Factory<? extends PreauthorizedOrderDbSqlDelightModel> preauthorizedOrderDbSqlDelightModelFactory) {
      // With OR REPLACE, a row that conflicts on a unique key is deleted and replaced by the new
      // values instead of the insert failing. VALUES names no columns, so binding follows declared
      // column order.
      super("PreauthorizedOrder", database.compileStatement("INSERT OR REPLACE\n"
          + "INTO PreauthorizedOrder\n"
          + "VALUES(?,?,?,?,?,?,?,?,?)"));
      this.preauthorizedOrderDbSqlDelightModelFactory = preauthorizedOrderDbSqlDelightModelFactory;
    }

    public void bind(@NonNull String authOrderId, @Nullable String lastName,
        @NonNull String departureCityName, @NonNull String arrivalCityName,
        @NonNull LocalDateTime firstSegmentDepartureTime,
        @NonNull LocalDateTime lastSegmentArrivalTime, @Nullable Boolean isRoundTrip,
        @NonNull PreauthorizedOrderStatus status, @Nullable String statusMessage) {
      bindString(1, authOrderId);
      if (lastName == null) {
        bindNull(2);
      } else {
        bindString(2, lastName);
      }
      bindString(3, departureCityName);
      bindString(4, arrivalCityName);
      // Both times are stored as the longs their adapters produce, and the Mapper decodes them at
      // indexes 4 and 5.
      bindLong(5, preauthorizedOrderDbSqlDelightModelFactory.firstSegmentDepartureTimeAdapter.encode(firstSegmentDepartureTime));
      bindLong(6, preauthorizedOrderDbSqlDelightModelFactory.lastSegmentArrivalTimeAdapter.encode(lastSegmentArrivalTime));
      // Keeps the null state of isRoundTrip as NULL, so Mapper.map returns null rather than
      // false.
      if (isRoundTrip == null) {
        bindNull(7);
      } else {
        bindLong(7, isRoundTrip ? 1L : 0L);
      }
      // Uses the same encoding as UpdateStatus, so a status written either way reads back the
      // same.
      bindString(8, preauthorizedOrderDbSqlDelightModelFactory.statusAdapter.encode(status));
      if (statusMessage == null) {
        bindNull(9);
      } else {
        bindString(9, statusMessage);
      }
    }
  }
}
