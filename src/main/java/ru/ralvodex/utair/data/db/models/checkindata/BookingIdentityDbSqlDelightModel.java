/*
 * Maps the booking_identity table to model objects. Factory wraps a Creator and builds both the
 * rloc lookup query and the Mapper, which turns each result row into a model through that Creator.
 * Insert_or_replace writes a row of four strings. The query and the insert both address columns by
 * position, so the table's column order must stay rloc, flight_number, last_name,
 * bookingIdentifier.
 */
package ru.ralvodex.utair.data.db.models.checkindata;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

public interface BookingIdentityDbSqlDelightModel {
  interface Creator<T extends BookingIdentityDbSqlDelightModel> {
    /**
     * Called by Mapper once per row with the four column values in table order.
     */
    T create(@NonNull String rloc, @NonNull String flight_number, @NonNull String last_name, @NonNull String bookingIdentifier);
  }

  /**
   * Reads columns by position, so SELECT * must return rloc, flight_number, last_name and
   * bookingIdentifier in that order. No column is null-checked.
   */
  final class Mapper<T extends BookingIdentityDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> bookingIdentityDbSqlDelightModelFactory;

    public Mapper(Factory<T> bookingIdentityDbSqlDelightModelFactory) {
      this.bookingIdentityDbSqlDelightModelFactory = bookingIdentityDbSqlDelightModelFactory;
    }

    @Override
    public T map(@NonNull Cursor cursor) {
      // The Mapper reaches the Creator through the Factory, so one Factory instance serves both
      // the query and the row mapping.
      return bookingIdentityDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3)
      );
    }
  }

  final class Factory<T extends BookingIdentityDbSqlDelightModel> {
    public final Creator<T> creator;

    public Factory(Creator<T> creator) {
      this.creator = creator;
    }

    public Mapper<T> select_by_rlocMapper() {
      return new Mapper<>(this);
    }

    public SqlDelightQuery select_by_rloc(String rloc) {
      return new Select_by_rlocQuery(rloc);
    }

    private final class Select_by_rlocQuery extends SqlDelightQuery {
      private final String rloc;

      Select_by_rlocQuery(String rloc) {
        // ?1 is a numbered parameter that bindTo fills; LIMIT 1 means at most one row comes back
        // even if several rows share the rloc.
        super("SELECT *\n"
            + "FROM booking_identity\n"
            + "WHERE rloc = ?1\n"
            + "LIMIT 1", new TableSet("booking_identity"));
        this.rloc = rloc;
      }

      @Override
      public void bindTo(@NonNull SupportSQLiteProgram program) {
        program.bindString(1, rloc);
      }
    }
  }

  final class Insert_or_replace extends SqlDelightStatement {
    public Insert_or_replace(SupportSQLiteDatabase database) {
      // With INSERT OR REPLACE, SQLite deletes any row that conflicts on a unique or primary key
      // constraint before inserting, so a conflicting insert overwrites the old row instead of
      // failing.
      super("booking_identity", database.compileStatement("INSERT OR REPLACE\n"
          + "INTO booking_identity\n"
          + "VALUES (?, ?, ?, ?)"));
    }

    public void bind(@NonNull String rloc, @NonNull String flight_number, @NonNull String last_name,
        @NonNull String bookingIdentifier) {
      // Indexes are 1-based and follow the column order; no value is null-checked before binding.
      bindString(1, rloc);
      bindString(2, flight_number);
      bindString(3, last_name);
      bindString(4, bookingIdentifier);
    }
  }
}
