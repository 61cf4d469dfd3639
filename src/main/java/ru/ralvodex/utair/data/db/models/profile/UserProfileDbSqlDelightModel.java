/*
 * Maps rows of the user_profiles SQLite table to and from Java objects through the SqlDelight
 * runtime. Factory holds a row Creator and four ColumnAdapters that turn LocalDateTime and Gender
 * values into longs. The two statement classes use those adapters when binding parameters, and the
 * two mappers use them when decoding cursor columns, so writers and readers need the same adapters
 * for a value to survive a round trip. Callers get query objects from Factory, run them against
 * the database, and hand each cursor row to the matching mapper.
 */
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
 * Rows come back to callers as implementations of this type, built by a Creator; only email() is
 * declared here, so the other columns reach an implementation only through the Creator's
 * arguments.
 */
public interface UserProfileDbSqlDelightModel {
  String email();

  /**
   * Compiles the UPDATE once when constructed and names user_profiles as the affected table; bind
   * fills the two parameters, and the caller runs the statement through the SqlDelightStatement
   * base.
   */
  final class Set_updated_at extends SqlDelightStatement {
    private final Factory<? extends UserProfileDbSqlDelightModel> userProfileDbSqlDelightModelFactory;

    public Set_updated_at(SupportSQLiteDatabase database,
        Factory<? extends UserProfileDbSqlDelightModel> userProfileDbSqlDelightModelFactory) {
      super("user_profiles",database.compileStatement(""
          + "UPDATE user_profiles\n"
          + "SET updated_at = ?\n"
          + "WHERE _id = ?"));
      this.userProfileDbSqlDelightModelFactory = userProfileDbSqlDelightModelFactory;
    }

    /**
     * updated_at is not null-checked: the adapter's Long result is unboxed straight into bindLong,
     * so callers pass a real timestamp; an _id that matches no row makes the UPDATE change zero
     * rows.
     */
    public void bind(LocalDateTime updated_at, String _id) {
      bindLong(1, userProfileDbSqlDelightModelFactory.updated_atAdapter.encode(updated_at));
      bindString(2, _id);
    }
  }

  /**
   * The VALUES list names no columns, so each bound value lands in the table column at the same
   * position; bind order must follow the table's column order. An existing row that conflicts on a
   * key is replaced rather than rejected.
   */
  final class Insert_or_replace_by_id extends SqlDelightStatement {
    private final Factory<? extends UserProfileDbSqlDelightModel> userProfileDbSqlDelightModelFactory;

    public Insert_or_replace_by_id(SupportSQLiteDatabase database,
        Factory<? extends UserProfileDbSqlDelightModel> userProfileDbSqlDelightModelFactory) {
      super("user_profiles",database.compileStatement(""
          + "INSERT OR REPLACE\n"
          + "INTO user_profiles\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.userProfileDbSqlDelightModelFactory = userProfileDbSqlDelightModelFactory;
    }

    /**
     * Parameters 1 and 2 are bound unconditionally; every later argument is nullable and binds SQL
     * NULL when null. Strings bind as text, Longs as integers, and Booleans as 1 or 0; dates and
     * gender go through the Factory adapters. For example, birthday_editable = true binds 1 at
     * index 15, and null binds NULL there.
     */
    public void bind(String _id, LocalDateTime updated_at, String first_name, String last_name,
        String middle_name, String first_name_en, String last_name_en, String middle_name_en,
        String avatar_url, LocalDateTime birthday, String language, String email,
        String phone, Gender gender, Boolean birthday_editable, Boolean initials_editable,
        String status_card_id, String status_card_number,
        String status_card_acc_number, String address,
        String country, String city,
        String zip_code, String bonus_level,
        Long bonus_redemption, Long bonus_qualifying, Long bonus_household,
        Boolean channel_phone_allowed, Boolean channel_phone_verified, Boolean channel_post_allowed,
        Boolean channel_post_verified, Boolean channel_email_allowed,
        Boolean channel_email_verified, Boolean channel_sms_allowed,
        Boolean channel_sms_verified, LocalDateTime status_card_expire_date) {
      // _id has no null branch, unlike the optional columns below, so callers always supply an id.
      bindString(1, _id);
      bindLong(2, userProfileDbSqlDelightModelFactory.updated_atAdapter.encode(updated_at));
      if (first_name == null) {
        bindNull(3);
      } else {
        bindString(3, first_name);
      }
      if (last_name == null) {
        bindNull(4);
      } else {
        bindString(4, last_name);
      }
      if (middle_name == null) {
        bindNull(5);
      } else {
        bindString(5, middle_name);
      }
      if (first_name_en == null) {
        bindNull(6);
      } else {
        bindString(6, first_name_en);
      }
      if (last_name_en == null) {
        bindNull(7);
      } else {
        bindString(7, last_name_en);
      }
      if (middle_name_en == null) {
        bindNull(8);
      } else {
        bindString(8, middle_name_en);
      }
      if (avatar_url == null) {
        bindNull(9);
      } else {
        bindString(9, avatar_url);
      }
      // Uses the same birthdayAdapter that both mappers use to decode this column, keeping stored
      // and read values symmetric.
      if (birthday == null) {
        bindNull(10);
      } else {
        bindLong(10, userProfileDbSqlDelightModelFactory.birthdayAdapter.encode(birthday));
      }
      if (language == null) {
        bindNull(11);
      } else {
        bindString(11, language);
      }
      if (email == null) {
        bindNull(12);
      } else {
        bindString(12, email);
      }
      if (phone == null) {
        bindNull(13);
      } else {
        bindString(13, phone);
      }
      // Gender is stored as whatever long genderAdapter produces, not as text.
      if (gender == null) {
        bindNull(14);
      } else {
        bindLong(14, userProfileDbSqlDelightModelFactory.genderAdapter.encode(gender));
      }
      // Booleans are stored as integers 1 or 0, which the mappers turn back into true only when
      // the stored value is exactly 1.
      if (birthday_editable == null) {
        bindNull(15);
      } else {
        bindLong(15, birthday_editable ? 1L : 0L);
      }
      if (initials_editable == null) {
        bindNull(16);
      } else {
        bindLong(16, initials_editable ? 1L : 0L);
      }
      if (status_card_id == null) {
        bindNull(17);
      } else {
        bindString(17, status_card_id);
      }
      if (status_card_number == null) {
        bindNull(18);
      } else {
        bindString(18, status_card_number);
      }
      if (status_card_acc_number == null) {
        bindNull(19);
      } else {
        bindString(19, status_card_acc_number);
      }
      if (address == null) {
        bindNull(20);
      } else {
        bindString(20, address);
      }
      if (country == null) {
        bindNull(21);
      } else {
        bindString(21, country);
      }
      if (city == null) {
        bindNull(22);
      } else {
        bindString(22, city);
      }
      if (zip_code == null) {
        bindNull(23);
      } else {
        bindString(23, zip_code);
      }
      if (bonus_level == null) {
        bindNull(24);
      } else {
        bindString(24, bonus_level);
      }
      // The null check comes first because bindLong takes a primitive long, and unboxing a null
      // Long would throw.
      if (bonus_redemption == null) {
        bindNull(25);
      } else {
        bindLong(25, bonus_redemption);
      }
      if (bonus_qualifying == null) {
        bindNull(26);
      } else {
        bindLong(26, bonus_qualifying);
      }
      if (bonus_household == null) {
        bindNull(27);
      } else {
        bindLong(27, bonus_household);
      }
      if (channel_phone_allowed == null) {
        bindNull(28);
      } else {
        bindLong(28, channel_phone_allowed ? 1L : 0L);
      }
      if (channel_phone_verified == null) {
        bindNull(29);
      } else {
        bindLong(29, channel_phone_verified ? 1L : 0L);
      }
      if (channel_post_allowed == null) {
        bindNull(30);
      } else {
        bindLong(30, channel_post_allowed ? 1L : 0L);
      }
      if (channel_post_verified == null) {
        bindNull(31);
      } else {
        bindLong(31, channel_post_verified ? 1L : 0L);
      }
      if (channel_email_allowed == null) {
        bindNull(32);
      } else {
        bindLong(32, channel_email_allowed ? 1L : 0L);
      }
      if (channel_email_verified == null) {
        bindNull(33);
      } else {
        bindLong(33, channel_email_verified ? 1L : 0L);
      }
      if (channel_sms_allowed == null) {
        bindNull(34);
      } else {
        bindLong(34, channel_sms_allowed ? 1L : 0L);
      }
      if (channel_sms_verified == null) {
        bindNull(35);
      } else {
        bindLong(35, channel_sms_verified ? 1L : 0L);
      }
      // Binding indices are 1-based, so this last parameter 36 is read back by Mapper at cursor
      // index 35.
      if (status_card_expire_date == null) {
        bindNull(36);
      } else {
        bindLong(36, userProfileDbSqlDelightModelFactory.status_card_expire_dateAdapter.encode(status_card_expire_date));
      }
    }
  }

  /**
   * The argument order mirrors the table's column order, which lets Mapper pass cursor columns 0
   * through 35 positionally.
   */
  interface Creator<T extends UserProfileDbSqlDelightModel> {
    T create(String _id, LocalDateTime updated_at, String first_name, String last_name,
        String middle_name, String first_name_en, String last_name_en, String middle_name_en,
        String avatar_url, LocalDateTime birthday, String language, String email,
        String phone, Gender gender, Boolean birthday_editable, Boolean initials_editable,
        String status_card_id, String status_card_number,
        String status_card_acc_number, String address,
        String country, String city,
        String zip_code, String bonus_level,
        Long bonus_redemption, Long bonus_qualifying, Long bonus_household,
        Boolean channel_phone_allowed, Boolean channel_phone_verified, Boolean channel_post_allowed,
        Boolean channel_post_verified, Boolean channel_email_allowed,
        Boolean channel_email_verified, Boolean channel_sms_allowed,
        Boolean channel_sms_verified, LocalDateTime status_card_expire_date);
  }

  /**
   * Shared holder for the Creator and the adapters; its public adapter fields are read by both
   * statement classes and both mappers.
   */
  final class Factory<T extends UserProfileDbSqlDelightModel> {
    public final Creator<T> creator;

    public final ColumnAdapter<LocalDateTime, Long> updated_atAdapter;

    public final ColumnAdapter<LocalDateTime, Long> birthdayAdapter;

    public final ColumnAdapter<Gender, Long> genderAdapter;

    public final ColumnAdapter<LocalDateTime, Long> status_card_expire_dateAdapter;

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

    /**
     * Only builds the query object and touches no database; the caller runs it and decodes the
     * result with select_by_idMapper.
     */
    public SqlDelightQuery select_by_id(String _id) {
      return new Select_by_idQuery(_id);
    }

    /**
     * Pairs with select_initials_by_idMapper, whose column indices depend on this query's SELECT
     * list order.
     */
    public SqlDelightQuery select_initials_by_id(String _id) {
      return new Select_initials_by_idQuery(_id);
    }

    /**
     * The mapper keeps a reference to this factory, so decoding uses the same Creator and adapters
     * as this instance.
     */
    public Mapper<T> select_by_idMapper() {
      return new Mapper<T>(this);
    }

    /**
     * The caller picks the projection type R through its own creator; this factory supplies only
     * the adapters for the birthday and gender columns.
     */
    public <R extends Select_initials_by_idModel> Select_initials_by_idMapper<R, T> select_initials_by_idMapper(
        Select_initials_by_idCreator<R> select_initials_by_idCreator) {
      return new Select_initials_by_idMapper<R, T>(select_initials_by_idCreator, this);
    }

    /**
     * ?1 is a numbered parameter bound in bindTo; LIMIT 1 means at most one row comes back, and
     * the TableSet names the table the query reads from.
     */
    private final class Select_by_idQuery extends SqlDelightQuery {
      private final String _id;

      Select_by_idQuery(String _id) {
        super(""
            + "SELECT *\n"
            + "FROM user_profiles\n"
            + "WHERE _id = ?1\n"
            + "LIMIT 1", new TableSet("user_profiles"));
        this._id = _id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        // Index 1 matches the ?1 placeholder; _id is bound as text with no null branch.
        statement.bindString(1, _id);
      }
    }

    private final class Select_initials_by_idQuery extends SqlDelightQuery {
      private final String _id;

      Select_initials_by_idQuery(String _id) {
        // The mapper reads columns in exactly this order, which differs from the full row:
        // initials_editable comes before birthday_editable here, while the table has
        // birthday_editable first.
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
   * Relies on SELECT * returning columns in table order, since map reads every value by position
   * rather than by name.
   */
  final class Mapper<T extends UserProfileDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> userProfileDbSqlDelightModelFactory;

    public Mapper(Factory<T> userProfileDbSqlDelightModelFactory) {
      this.userProfileDbSqlDelightModelFactory = userProfileDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // Columns 0 and 1 are read without an isNull check, unlike every other column. Each Boolean
      // decodes as getInt == 1, so stored 1 gives true, 0 gives false, and any other number such
      // as 2 also gives false.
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
   * Has no members; it serves only as the bound for the projection type that
   * Select_initials_by_idCreator builds.
   */
  interface Select_initials_by_idModel {
  }

  /**
   * The argument order follows the SELECT list of the initials query, so the mapper can pass
   * cursor columns 0 through 6 positionally.
   */
  interface Select_initials_by_idCreator<T extends Select_initials_by_idModel> {
    T create(String last_name, String first_name, String middle_name,
        LocalDateTime birthday, Gender gender, Boolean initials_editable,
        Boolean birthday_editable);
  }

  /**
   * T1 is needed only to reach the Factory's birthday and gender adapters; this mapper never
   * builds a full profile.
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
      // Decoding follows the same rules as Mapper: SQL NULL maps to null, and a Boolean is true
      // only when the stored value is exactly 1. Birthday sits at index 3 here instead of index 9
      // in the full row.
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
