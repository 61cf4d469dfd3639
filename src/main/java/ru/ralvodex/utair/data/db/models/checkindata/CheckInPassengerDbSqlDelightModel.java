/*
 * Maps the checkin_passenger table to model objects and writes it back. Factory holds a Creator
 * plus adapters for category, check-in status and birthday. The Mapper reads a full row through
 * those adapters, and Insert_or_replace encodes with the same adapters. select_by_segment_id
 * returns all passengers of a segment, while select_by_parent_id returns only the sid values of
 * passengers whose parent_sid matches. Reads and writes both rely on the 15 columns staying in one
 * fixed order, so the Mapper's cursor positions 0 to 14 line up with bind indexes 1 to 15.
 */
package ru.ralvodex.utair.data.db.models.checkindata;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

import org.threeten.bp.LocalDateTime;

import ru.ralvodex.utair.domain.models.checkin.CheckInStatus;
import ru.ralvodex.utair.domain.models.common.PassengerCategory;

public interface CheckInPassengerDbSqlDelightModel {
  interface Creator<T extends CheckInPassengerDbSqlDelightModel> {
    /**
     * The Mapper calls this with the decoded row values in column order; nullable columns already
     * hold null wherever the cursor held NULL.
     */
    T create(@NonNull String sid, @NonNull String uid, @NonNull String segment_id,
        @NonNull String rloc, @Nullable String parent_sid, @NonNull String first_name,
        @NonNull String last_name, @NonNull PassengerCategory category,
        @Nullable String status_card_number, @Nullable String ticket_number,
        @Nullable String seat_number, @Nullable String seat_status,
        @Nullable CheckInStatus checkin_status,
        boolean is_document_required, @Nullable LocalDateTime birthday);
  }

  /**
   * Built by select_by_segment_idMapper for the SELECT * query. It reads positions, not column
   * names, so it needs the full column set in table order.
   */
  final class Mapper<T extends CheckInPassengerDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> checkInPassengerDbSqlDelightModelFactory;

    public Mapper(Factory<T> checkInPassengerDbSqlDelightModelFactory) {
      this.checkInPassengerDbSqlDelightModelFactory = checkInPassengerDbSqlDelightModelFactory;
    }

    @Override
    public T map(@NonNull Cursor cursor) {
      // Nullable columns are checked with isNull first, so an adapter is never handed a NULL
      // column. Category (7) and the @NonNull strings are read unchecked, so those columns must
      // hold values. is_document_required is true only for the stored value 1, the form bind
      // writes; any other number reads as false.
      return checkInPassengerDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.getString(5),
          cursor.getString(6),
          checkInPassengerDbSqlDelightModelFactory.categoryAdapter.decode(cursor.getString(7)),
          cursor.isNull(8) ? null : cursor.getString(8),
          cursor.isNull(9) ? null : cursor.getString(9),
          cursor.isNull(10) ? null : cursor.getString(10),
          cursor.isNull(11) ? null : cursor.getString(11),
          cursor.isNull(12) ? null : checkInPassengerDbSqlDelightModelFactory.checkin_statusAdapter.decode(cursor.getString(12)),
          cursor.getInt(13) == 1,
          cursor.isNull(14) ? null : checkInPassengerDbSqlDelightModelFactory.birthdayAdapter.decode(cursor.getLong(14))
      );
    }
  }

  final class Factory<T extends CheckInPassengerDbSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * Both directions matter here: Insert_or_replace calls encode and the Mapper calls decode, so
     * the stored text must decode back to the same category.
     */
    public final ColumnAdapter<PassengerCategory, String> categoryAdapter;

    /**
     * Only called for non-null statuses; a NULL column yields a null status without calling
     * decode.
     */
    public final ColumnAdapter<CheckInStatus, String> checkin_statusAdapter;

    /**
     * Encodes to a Long that is bound with bindLong, and the Mapper reads the same column with
     * getLong before decoding it.
     */
    public final ColumnAdapter<LocalDateTime, Long> birthdayAdapter;

    public Factory(Creator<T> creator, ColumnAdapter<PassengerCategory, String> categoryAdapter,
        ColumnAdapter<CheckInStatus, String> checkin_statusAdapter,
        ColumnAdapter<LocalDateTime, Long> birthdayAdapter) {
      this.creator = creator;
      this.categoryAdapter = categoryAdapter;
      this.checkin_statusAdapter = checkin_statusAdapter;
      this.birthdayAdapter = birthdayAdapter;
    }

    public Mapper<T> select_by_segment_idMapper() {
      return new Mapper<>(this);
    }

    /**
     * Pairs with select_by_parent_id, whose query selects only sid, so the single result column is
     * at position 0.
     */
    public RowMapper<String> select_by_parent_idMapper() {
      return new RowMapper<String>() {
        @Override
        public String map(@NonNull Cursor cursor) {
          return cursor.getString(0);
        }
      };
    }

    /**
     * Only creates the query object; the parameter is bound later, in bindTo.
     */
    public SqlDelightQuery select_by_segment_id(String segment_id) {
      return new Select_by_segment_idQuery(segment_id);
    }

    public SqlDelightQuery select_by_parent_id(String segment_id, String parent_sid) {
      return new Select_by_parent_idQuery(segment_id, parent_sid);
    }

    private final class Select_by_segment_idQuery extends SqlDelightQuery {
      private final String segment_id;

      Select_by_segment_idQuery(String segment_id) {
        // There is no LIMIT, so every passenger row of the segment is returned.
        super("SELECT *\n"
            + "FROM checkin_passenger\n"
            + "WHERE segment_id = ?1", new TableSet("checkin_passenger"));
        this.segment_id = segment_id;
      }

      @Override
      public void bindTo(@NonNull SupportSQLiteProgram program) {
        program.bindString(1, segment_id);
      }
    }

    private final class Select_by_parent_idQuery extends SqlDelightQuery {
      private final String segment_id;

      private final String parent_sid;

      Select_by_parent_idQuery(String segment_id, String parent_sid) {
        // Both parameters are numbered, so ?1 and ?2 take bind indexes 1 and 2.
        super("SELECT sid\n"
            + "FROM checkin_passenger\n"
            + "WHERE segment_id = ?1 AND parent_sid = ?2", new TableSet("checkin_passenger"));
        this.segment_id = segment_id;
        this.parent_sid = parent_sid;
      }

      @Override
      public void bindTo(@NonNull SupportSQLiteProgram program) {
        program.bindString(1, segment_id);
        // A null parent_sid binds SQL NULL, and since parent_sid = NULL never evaluates true in
        // SQLite, that case returns no rows.
        if (parent_sid != null) {
          program.bindString(2, parent_sid);
        } else {
          program.bindNull(2);
        }
      }
    }
  }

  final class Insert_or_replace extends SqlDelightStatement {
    private final Factory<? extends CheckInPassengerDbSqlDelightModel> checkInPassengerDbSqlDelightModelFactory;

    public Insert_or_replace(SupportSQLiteDatabase database,
        Factory<? extends CheckInPassengerDbSqlDelightModel> checkInPassengerDbSqlDelightModelFactory) {
      // The 15 placeholders must follow the table's column order, which is the same order the
      // Mapper reads. A row that conflicts on a unique key is replaced.
      super("checkin_passenger", database.compileStatement("INSERT OR REPLACE INTO checkin_passenger\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.checkInPassengerDbSqlDelightModelFactory = checkInPassengerDbSqlDelightModelFactory;
    }

    public void bind(@NonNull String sid, @NonNull String uid, @NonNull String segment_id,
        @NonNull String rloc, @Nullable String parent_sid, @NonNull String first_name,
        @NonNull String last_name, @NonNull PassengerCategory category,
        @Nullable String status_card_number, @Nullable String ticket_number,
        @Nullable String seat_number, @Nullable String seat_status,
        @Nullable CheckInStatus checkin_status,
        boolean is_document_required, @Nullable LocalDateTime birthday) {
      // Bind indexes are one above the Mapper's cursor positions: for example, sid is bound at 1
      // and read at 0.
      bindString(1, sid);
      bindString(2, uid);
      bindString(3, segment_id);
      bindString(4, rloc);
      if (parent_sid == null) {
        bindNull(5);
      } else {
        bindString(5, parent_sid);
      }
      bindString(6, first_name);
      bindString(7, last_name);
      // category is encoded with no null branch, so callers must pass a value.
      bindString(8, checkInPassengerDbSqlDelightModelFactory.categoryAdapter.encode(category));
      if (status_card_number == null) {
        bindNull(9);
      } else {
        bindString(9, status_card_number);
      }
      if (ticket_number == null) {
        bindNull(10);
      } else {
        bindString(10, ticket_number);
      }
      if (seat_number == null) {
        bindNull(11);
      } else {
        bindString(11, seat_number);
      }
      if (seat_status == null) {
        bindNull(12);
      } else {
        bindString(12, seat_status);
      }
      // A null status stores NULL, which the Mapper turns back into null through its isNull check.
      if (checkin_status == null) {
        bindNull(13);
      } else {
        bindString(13, checkInPassengerDbSqlDelightModelFactory.checkin_statusAdapter.encode(checkin_status));
      }
      // Stored as 1 or 0; the Mapper's check getInt(13) == 1 reads 1 back as true and 0 as false.
      bindLong(14, is_document_required ? 1 : 0);
      if (birthday == null) {
        bindNull(15);
      } else {
        bindLong(15, checkInPassengerDbSqlDelightModelFactory.birthdayAdapter.encode(birthday));
      }
    }
  }
}
