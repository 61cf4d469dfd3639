/*
 * Stores identity documents for each user in user_documents and reads them back by user_id.
 * Factory holds the caller's Creator and two date adapters, one for updated_at and one for
 * expire_date. Mapper decodes rows through these adapters, and Insert_or_replace encodes through
 * the same Factory's adapters when binding. The nine columns run from updated_at first to user_id
 * last, and the VALUES list, Creator.create, the Mapper's indexes and bind all rely on that order.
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

public interface UserDocumentDbSqlDelightModel {
  String TABLE_NAME = "user_documents";

  /**
   * The nine unnamed placeholders fill the columns in table order, and a conflicting row is
   * replaced.
   */
  String INSERT_OR_REPLACE = "INSERT OR REPLACE\n"
      + "INTO user_documents\n"
      + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

  String DELETE_ALL = "DELETE FROM user_documents\n"
      + "WHERE user_id = ?";

  /**
   * Returns every document row for one user, with no ordering.
   */
  String SELECT_BY_USER_ID1 = "SELECT *\n"
      + "FROM user_documents\n"
      + "WHERE user_id = ?1";

  interface Creator<T extends UserDocumentDbSqlDelightModel> {
    T create(LocalDateTime updated_at, String number,
        String type, String first_name,
        String last_name, String country_code, String country_name,
        LocalDateTime expire_date, String user_id);
  }

  final class Factory<T extends UserDocumentDbSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * updated_at goes through this adapter in both directions without a null check, so it is
     * treated as always present.
     */
    public final ColumnAdapter<LocalDateTime, Long> updated_atAdapter;

    /**
     * expire_date reaches this adapter only when it is non-null. Otherwise SQL NULL stands for a
     * missing date.
     */
    public final ColumnAdapter<LocalDateTime, Long> expire_dateAdapter;

    public Factory(Creator<T> creator, ColumnAdapter<LocalDateTime, Long> updated_atAdapter,
        ColumnAdapter<LocalDateTime, Long> expire_dateAdapter) {
      this.creator = creator;
      this.updated_atAdapter = updated_atAdapter;
      this.expire_dateAdapter = expire_dateAdapter;
    }

    public SqlDelightQuery select_by_user_id(String user_id) {
      return new Select_by_user_idQuery(user_id);
    }

    public UserDocumentDbSqlDelightModel.Mapper<T> select_by_user_idMapper() {
      return new UserDocumentDbSqlDelightModel.Mapper<>(this);
    }

    private final class Select_by_user_idQuery extends SqlDelightQuery {
      private final String user_id;

      Select_by_user_idQuery(String user_id) {
        super(SELECT_BY_USER_ID1, new TableSet(TABLE_NAME));
        this.user_id = user_id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        // user_id is bound without a null branch.
        statement.bindString(1, user_id);
      }
    }
  }

  final class Mapper<T extends UserDocumentDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> userDocumentDbSqlDelightModelFactory;

    public Mapper(Factory<T> userDocumentDbSqlDelightModelFactory) {
      this.userDocumentDbSqlDelightModelFactory = userDocumentDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // Index 0 is decoded straight from getLong with no isNull test, so a NULL updated_at would
      // reach the adapter as a number rather than as null. Indexes 3 to 7 map NULL to null. For
      // expire_date (index 7) the adapter is skipped when the column is NULL.
      return userDocumentDbSqlDelightModelFactory.creator.create(
          userDocumentDbSqlDelightModelFactory.updated_atAdapter.decode(cursor.getLong(0)),
          cursor.getString(1),
          cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.isNull(5) ? null : cursor.getString(5),
          cursor.isNull(6) ? null : cursor.getString(6),
          !cursor.isNull(7) ? userDocumentDbSqlDelightModelFactory.expire_dateAdapter.decode(cursor.getLong(7)) : null,
          cursor.getString(8)
      );
    }
  }

  final class Insert_or_replace extends SqlDelightStatement {
    private final Factory<? extends UserDocumentDbSqlDelightModel> userDocumentDbSqlDelightModelFactory;

    public Insert_or_replace(SupportSQLiteDatabase database,
        Factory<? extends UserDocumentDbSqlDelightModel> userDocumentDbSqlDelightModelFactory) {
      super(TABLE_NAME, database.compileStatement(INSERT_OR_REPLACE));
      this.userDocumentDbSqlDelightModelFactory = userDocumentDbSqlDelightModelFactory;
    }

    public void bind(LocalDateTime updated_at, String number,
        String type, String first_name,
        String last_name, String country_code, String country_name,
        LocalDateTime expire_date, String user_id) {
      // updated_at is encoded with no null branch, so the adapter receives whatever value is
      // passed in.
      bindLong(1, userDocumentDbSqlDelightModelFactory.updated_atAdapter.encode(updated_at));
      bindString(2, number);
      bindString(3, type);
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
      if (country_code == null) {
        bindNull(6);
      } else {
        bindString(6, country_code);
      }
      if (country_name == null) {
        bindNull(7);
      } else {
        bindString(7, country_name);
      }
      // A null expire_date binds SQL NULL, which the Mapper's isNull(7) check turns back into
      // null.
      if (expire_date == null) {
        bindNull(8);
      } else {
        bindLong(8, userDocumentDbSqlDelightModelFactory.expire_dateAdapter.encode(expire_date));
      }
      // type and user_id are bound without null branches and are treated as required.
      bindString(9, user_id);
    }
  }

  final class Delete_all extends SqlDelightStatement {
    public Delete_all(SupportSQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(DELETE_ALL));
    }

    public void bind(String user_id) {
      // Deletes only the documents of this user.
      bindString(1, user_id);
    }
  }
}
