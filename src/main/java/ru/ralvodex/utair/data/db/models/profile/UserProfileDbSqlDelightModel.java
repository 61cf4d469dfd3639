package ru.ralvodex.utair.data.db.models.profile;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

import org.threeten.bp.LocalDateTime;

import ru.ralvodex.utair.domain.models.common.Gender;

/**
 * Statements and row mappers for the user_profiles table. Every read and write converts values
 * through the adapters held by Factory.
 */
public interface UserProfileDbSqlDelightModel {
  String email();

  final class Set_updated_at extends SqlDelightStatement {
    private final Factory<? extends UserProfileDbSqlDelightModel> userProfileDbSqlDelightModelFactory;

    public Set_updated_at(SupportSQLiteDatabase database,
        Factory<? extends UserProfileDbSqlDelightModel> userProfileDbSqlDelightModelFactory) {
      // The statement is compiled once per instance. If no row has a matching _id, the UPDATE
      // changes nothing and no row is inserted.
      super("user_profiles",database.compileStatement(""
          + "UPDATE user_profiles\n"
          + "SET updated_at = ?\n"
          + "WHERE _id = ?"));
      this.userProfileDbSqlDelightModelFactory = userProfileDbSqlDelightModelFactory;
    }

    /**
     * Both values are required: neither has a null branch, and encode must return a non-null Long
     * because bindLong takes a primitive.
     */
    public void bind(LocalDateTime updated_at, String _id) {
      bindLong(1, userProfileDbSqlDelightModelFactory.updated_atAdapter.encode(updated_at));
      bindString(2, _id);
    }
  }

  /**
   * Writes every column of the table in a single statement.
   */
  final class Insert_or_replace_by_id extends SqlDelightStatement {
    private final Factory<? extends UserProfileDbSqlDelightModel> userProfileDbSqlDelightModelFactory;

    public Insert_or_replace_by_id(SupportSQLiteDatabase database,
        Factory<? extends UserProfileDbSqlDelightModel> userProfileDbSqlDelightModelFactory) {
      // VALUES lists no column names, so its 36 placeholders fill the table columns in declaration
      // order. Adding, removing or reordering a table column means changing this list, bind() and
      // Mapper.map together. On a uniqueness conflict, SQLite's OR REPLACE removes the old row
      // first, so every column is overwritten, including with nulls.
      super("user_profiles",database.compileStatement(""
          + "INSERT OR REPLACE\n"
          + "INTO user_profiles\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.userProfileDbSqlDelightModelFactory = userProfileDbSqlDelightModelFactory;
    }

    /**
     * Parameter order is the table column order. Any argument except _id and updated_at may be
     * null and is then stored as SQL NULL.
     */
    public void bind(String _id, LocalDateTime updated_at, String column3, String column4,
        String column5, String column6, String column7, String column8,
        String column9, LocalDateTime birthday, String column11, String column12,
        String column13, Gender gender, Boolean column15, Boolean column16,
        String column17, String column18,
        String column19, String column20,
        String column21, String column22,
        String column23, String column24,
        Long column25, Long column26, Long column27,
        Boolean column28, Boolean column29, Boolean column30,
        Boolean column31, Boolean column32,
        Boolean column33, Boolean column34,
        Boolean column35, LocalDateTime status_card_expire_date) {
      // _id and updated_at have no null branch, so both must be supplied.
      bindString(1, _id);
      bindLong(2, userProfileDbSqlDelightModelFactory.updated_atAdapter.encode(updated_at));
      if (column3 == null) {
        bindNull(3);
      } else {
        bindString(3, column3);
      }
      if (column4 == null) {
        bindNull(4);
      } else {
        bindString(4, column4);
      }
      if (column5 == null) {
        bindNull(5);
      } else {
        bindString(5, column5);
      }
      if (column6 == null) {
        bindNull(6);
      } else {
        bindString(6, column6);
      }
      if (column7 == null) {
        bindNull(7);
      } else {
        bindString(7, column7);
      }
      if (column8 == null) {
        bindNull(8);
      } else {
        bindString(8, column8);
      }
      if (column9 == null) {
        bindNull(9);
      } else {
        bindString(9, column9);
      }
      if (birthday == null) {
        bindNull(10);
      } else {
        bindLong(10, userProfileDbSqlDelightModelFactory.birthdayAdapter.encode(birthday));
      }
      if (column11 == null) {
        bindNull(11);
      } else {
        bindString(11, column11);
      }
      if (column12 == null) {
        bindNull(12);
      } else {
        bindString(12, column12);
      }
      if (column13 == null) {
        bindNull(13);
      } else {
        bindString(13, column13);
      }
      if (gender == null) {
        bindNull(14);
      } else {
        bindLong(14, userProfileDbSqlDelightModelFactory.genderAdapter.encode(gender));
      }
      if (column15 == null) {
        bindNull(15);
      } else {
        // Booleans are stored as 1 or 0. Mapper reads any value other than 1 back as false.
        bindLong(15, column15 ? 1L : 0L);
      }
      if (column16 == null) {
        bindNull(16);
      } else {
        bindLong(16, column16 ? 1L : 0L);
      }
      if (column17 == null) {
        bindNull(17);
      } else {
        bindString(17, column17);
      }
      if (column18 == null) {
        bindNull(18);
      } else {
        bindString(18, column18);
      }
      if (column19 == null) {
        bindNull(19);
      } else {
        bindString(19, column19);
      }
      if (column20 == null) {
        bindNull(20);
      } else {
        bindString(20, column20);
      }
      if (column21 == null) {
        bindNull(21);
      } else {
        bindString(21, column21);
      }
      if (column22 == null) {
        bindNull(22);
      } else {
        bindString(22, column22);
      }
      if (column23 == null) {
        bindNull(23);
      } else {
        bindString(23, column23);
      }
      if (column24 == null) {
        bindNull(24);
      } else {
        bindString(24, column24);
      }
      if (column25 == null) {
        bindNull(25);
      } else {
        bindLong(25, column25);
      }
      if (column26 == null) {
        bindNull(26);
      } else {
        bindLong(26, column26);
      }
      if (column27 == null) {
        bindNull(27);
      } else {
        bindLong(27, column27);
      }
      if (column28 == null) {
        bindNull(28);
      } else {
        bindLong(28, column28 ? 1L : 0L);
      }
      if (column29 == null) {
        bindNull(29);
      } else {
        bindLong(29, column29 ? 1L : 0L);
      }
      if (column30 == null) {
        bindNull(30);
      } else {
        bindLong(30, column30 ? 1L : 0L);
      }
      if (column31 == null) {
        bindNull(31);
      } else {
        bindLong(31, column31 ? 1L : 0L);
      }
      if (column32 == null) {
        bindNull(32);
      } else {
        bindLong(32, column32 ? 1L : 0L);
      }
      if (column33 == null) {
        bindNull(33);
      } else {
        bindLong(33, column33 ? 1L : 0L);
      }
      if (column34 == null) {
        bindNull(34);
      } else {
        bindLong(34, column34 ? 1L : 0L);
      }
      if (column35 == null) {
        bindNull(35);
      } else {
        bindLong(35, column35 ? 1L : 0L);
      }
      if (status_card_expire_date == null) {
        bindNull(36);
      } else {
        bindLong(36, userProfileDbSqlDelightModelFactory.status_card_expire_dateAdapter.encode(status_card_expire_date));
      }
    }
  }

  interface Creator<T extends UserProfileDbSqlDelightModel> {
    T create(String _id, LocalDateTime updated_at, String column3, String column4,
        String column5, String column6, String column7, String column8,
        String column9, LocalDateTime birthday, String column11, String column12,
        String column13, Gender gender, Boolean column15, Boolean column16,
        String column17, String column18,
        String column19, String column20,
        String column21, String column22,
        String column23, String column24,
        Long column25, Long column26, Long column27,
        Boolean column28, Boolean column29, Boolean column30,
        Boolean column31, Boolean column32,
        Boolean column33, Boolean column34,
        Boolean column35, LocalDateTime status_card_expire_date);
  }

  /**
   * Holds the creator and the column adapters. Statements and mappers share these adapters, so a
   * value encoded on write is decoded by the same adapter on read. Changing an adapter's encoding
   * changes how rows already stored are interpreted.
   */
  final class Factory<T extends UserProfileDbSqlDelightModel> {
    public final Creator<T> creator;

    public final ColumnAdapter<LocalDateTime, Long> updated_atAdapter;

    public final ColumnAdapter<LocalDateTime, Long> birthdayAdapter;

    public final ColumnAdapter<Gender, Long> genderAdapter;

    public final ColumnAdapter<LocalDateTime, Long> status_card_expire_dateAdapter;

    /**
     * Only the four non-text, non-boolean, non-integer columns need adapters. Strings, Longs and
     * Booleans are mapped inline.
     */
    public Factory(Creator<T> creator, ColumnAdapter<LocalDateTime, Long> updated_atAdapter,
        ColumnAdapter<LocalDateTime, Long> birthdayAdapter,
        ColumnAdapter<Gender, Long> genderAdapter,
        ColumnAdapter<LocalDateTime, Long> status_card_expire_dateAdapter) {
      this.creator = creator;
      this.updated_atAdapter = updated_atAdapter;
      this.birthdayAdapter = birthdayAdapter;
      this.genderAdapter = genderAdapter;
      this.status_card_expire_dateAdapter = status_card_expire_dateAdapter;
    }

    public SqlDelightQuery select_by_id(String _id) {
      return new Select_by_idQuery(_id);
    }

    public SqlDelightQuery select_initials_by_id(String _id) {
      return new Select_initials_by_idQuery(_id);
    }

    public Mapper<T> select_by_idMapper() {
      return new Mapper<T>(this);
    }

    public <R extends Select_initials_by_idModel> Select_initials_by_idMapper<R, T> select_initials_by_idMapper(
        Select_initials_by_idCreator<R> select_initials_by_idCreator) {
      return new Select_initials_by_idMapper<R, T>(select_initials_by_idCreator, this);
    }

    private final class Select_by_idQuery extends SqlDelightQuery {
      private final String _id;

      Select_by_idQuery(String _id) {
        // ?1 is a numbered parameter, bound by bindTo at index 1. LIMIT 1 yields at most one row,
        // and none when the id is absent. The TableSet names the table this query reads.
        super(""
            + "SELECT *\n"
            + "FROM user_profiles\n"
            + "WHERE _id = ?1\n"
            + "LIMIT 1", new TableSet("user_profiles"));
        this._id = _id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        statement.bindString(1, _id);
      }
    }

    private final class Select_initials_by_idQuery extends SqlDelightQuery {
      private final String _id;

      Select_initials_by_idQuery(String _id) {
        // The selected column order defines the cursor indexes used by
        // Select_initials_by_idMapper, not the table order.
        super(""
            + "SELECT last_name, first_name, middle_name, birthday, gender, initials_editable, birthday_editable\n"
            + "FROM user_profiles\n"
            + "WHERE _id = ?1\n"
            + "LIMIT 1", new TableSet("user_profiles"));
        this._id = _id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        statement.bindString(1, _id);
      }
    }
  }

  /**
   * Maps a SELECT * row whose columns are in table order.
   */
  final class Mapper<T extends UserProfileDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> userProfileDbSqlDelightModelFactory;

    public Mapper(Factory<T> userProfileDbSqlDelightModelFactory) {
      this.userProfileDbSqlDelightModelFactory = userProfileDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // Cursor indexes are 0-based while bind positions are 1-based. For example, birthday is
      // bound at position 10 and read at index 9, and status_card_expire_date is bound at 36 and
      // read at 35. Indexes 0 and 1 are read without a null check, matching the required _id and
      // updated_at on write. A NULL there would not be mapped to null.
      return userProfileDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          userProfileDbSqlDelightModelFactory.updated_atAdapter.decode(cursor.getLong(1)),
          cursor.isNull(2) ? null : cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.isNull(5) ? null : cursor.getString(5),
          cursor.isNull(6) ? null : cursor.getString(6),
          cursor.isNull(7) ? null : cursor.getString(7),
          cursor.isNull(8) ? null : cursor.getString(8),
          cursor.isNull(9) ? null : userProfileDbSqlDelightModelFactory.birthdayAdapter.decode(cursor.getLong(9)),
          cursor.isNull(10) ? null : cursor.getString(10),
          cursor.isNull(11) ? null : cursor.getString(11),
          cursor.isNull(12) ? null : cursor.getString(12),
          cursor.isNull(13) ? null : userProfileDbSqlDelightModelFactory.genderAdapter.decode(cursor.getLong(13)),
          cursor.isNull(14) ? null : cursor.getInt(14) == 1L,
          cursor.isNull(15) ? null : cursor.getInt(15) == 1L,
          cursor.isNull(16) ? null : cursor.getString(16),
          cursor.isNull(17) ? null : cursor.getString(17),
          cursor.isNull(18) ? null : cursor.getString(18),
          cursor.isNull(19) ? null : cursor.getString(19),
          cursor.isNull(20) ? null : cursor.getString(20),
          cursor.isNull(21) ? null : cursor.getString(21),
          cursor.isNull(22) ? null : cursor.getString(22),
          cursor.isNull(23) ? null : cursor.getString(23),
          cursor.isNull(24) ? null : cursor.getLong(24),
          cursor.isNull(25) ? null : cursor.getLong(25),
          cursor.isNull(26) ? null : cursor.getLong(26),
          cursor.isNull(27) ? null : cursor.getInt(27) == 1L,
          cursor.isNull(28) ? null : cursor.getInt(28) == 1L,
          cursor.isNull(29) ? null : cursor.getInt(29) == 1L,
          cursor.isNull(30) ? null : cursor.getInt(30) == 1L,
          cursor.isNull(31) ? null : cursor.getInt(31) == 1L,
          cursor.isNull(32) ? null : cursor.getInt(32) == 1L,
          cursor.isNull(33) ? null : cursor.getInt(33) == 1L,
          cursor.isNull(34) ? null : cursor.getInt(34) == 1L,
          cursor.isNull(35) ? null : userProfileDbSqlDelightModelFactory.status_card_expire_dateAdapter.decode(cursor.getLong(35))
      );
    }
  }

  /**
   * Marker type for the row produced by the initials query.
   */
  interface Select_initials_by_idModel {
  }

  interface Select_initials_by_idCreator<T extends Select_initials_by_idModel> {
    T create(String last_name, String first_name, String middle_name,
        LocalDateTime birthday, Gender gender, Boolean initials_editable,
        Boolean birthday_editable);
  }

  /**
   * Uses only the birthday and gender adapters of the factory. T1 exists solely to reach those
   * adapters.
   */
  final class Select_initials_by_idMapper<T extends Select_initials_by_idModel, T1 extends UserProfileDbSqlDelightModel> implements RowMapper<T> {
    private final Select_initials_by_idCreator<T> creator;

    private final Factory<T1> userProfileDbSqlDelightModelFactory;

    public Select_initials_by_idMapper(Select_initials_by_idCreator<T> creator, Factory<T1> userProfileDbSqlDelightModelFactory) {
      this.creator = creator;
      this.userProfileDbSqlDelightModelFactory = userProfileDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // Index 3 is birthday and index 4 is gender, following the SELECT list. Editable flags are
      // true only for a stored value of 1.
      return creator.create(
          cursor.isNull(0) ? null : cursor.getString(0),
          cursor.isNull(1) ? null : cursor.getString(1),
          cursor.isNull(2) ? null : cursor.getString(2),
          cursor.isNull(3) ? null : userProfileDbSqlDelightModelFactory.birthdayAdapter.decode(cursor.getLong(3)),
          cursor.isNull(4) ? null : userProfileDbSqlDelightModelFactory.genderAdapter.decode(cursor.getLong(4)),
          cursor.isNull(5) ? null : cursor.getInt(5) == 1L,
          cursor.isNull(6) ? null : cursor.getInt(6) == 1L
      );
    }
  }
}
