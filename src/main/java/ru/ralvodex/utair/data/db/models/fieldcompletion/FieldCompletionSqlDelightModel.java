/*
 * Stores and looks up field-completion suggestions in the suggestions table through SQLDelight. A
 * Factory holds a Creator plus adapters for the category and the two timestamps. Insert_or_replace
 * encodes a suggestion into a row, and the two queries pick unexpired suggestions of one category,
 * most recently used first, which Mapper turns back into models. Columns are addressed by
 * position, so the table order, the Creator parameters and the bind indices must agree.
 */
package ru.ralvodex.utair.data.db.models.fieldcompletion;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

import org.threeten.bp.LocalDateTime;

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion.Category;

public interface FieldCompletionSqlDelightModel {
  interface Creator<T extends FieldCompletionSqlDelightModel> {
    T create(String id, Category category, String value,
        LocalDateTime lastUsageTime, LocalDateTime expirationTime,
        String additionalInfo);
  }

  /**
   * Reads columns 0 to 5 by index. id, category, value and lastUsageTime are decoded without a
   * null check, while expirationTime and additionalInfo become null when stored as NULL.
   */
  final class Mapper<T extends FieldCompletionSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> fieldCompletionSqlDelightModelFactory;

    public Mapper(Factory<T> fieldCompletionSqlDelightModelFactory) {
      this.fieldCompletionSqlDelightModelFactory = fieldCompletionSqlDelightModelFactory;
    }

    @Override public T map(Cursor cursor) {
      return fieldCompletionSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          fieldCompletionSqlDelightModelFactory.categoryAdapter.decode(cursor.getString(1)),
          cursor.getString(2),
          fieldCompletionSqlDelightModelFactory.lastUsageTimeAdapter.decode(cursor.getLong(3)),
          cursor.isNull(4) ? null : fieldCompletionSqlDelightModelFactory.expirationTimeAdapter.decode(cursor.getLong(4)),
          cursor.isNull(5) ? null : cursor.getString(5)
      );
    }
  }

  /**
   * The statement has no column list, so the six values fill the table's columns in declaration
   * order. A row that conflicts on a uniqueness constraint is replaced rather than rejected.
   */
  final class Insert_or_replace extends SqlDelightStatement {
    private final Factory<? extends FieldCompletionSqlDelightModel> fieldCompletionSqlDelightModelFactory;

    public Insert_or_replace(SupportSQLiteDatabase database,
        Factory<? extends FieldCompletionSqlDelightModel> fieldCompletionSqlDelightModelFactory) {
      super("suggestions", database.compileStatement("INSERT OR REPLACE\n"
          + "INTO suggestions\n"
          + "VALUES (?, ?, ?, ?, ?, ?)"));
      this.fieldCompletionSqlDelightModelFactory = fieldCompletionSqlDelightModelFactory;
    }

    /**
     * Only expirationTime and additionalInfo may be null. The other four arguments are bound
     * without a guard.
     */
    public void bind(String id, Category category, String value,
        LocalDateTime lastUsageTime, LocalDateTime expirationTime,
        String additionalInfo) {
      bindString(1, id);
      bindString(2, fieldCompletionSqlDelightModelFactory.categoryAdapter.encode(category));
      bindString(3, value);
      bindLong(4, fieldCompletionSqlDelightModelFactory.lastUsageTimeAdapter.encode(lastUsageTime));
      // A NULL expirationTime marks a suggestion that both queries always keep, since their
      // filters accept expirationTime IS NULL.
      if (expirationTime == null) {
        bindNull(5);
      } else {
        bindLong(5, fieldCompletionSqlDelightModelFactory.expirationTimeAdapter.encode(expirationTime));
      }
      if (additionalInfo == null) {
        bindNull(6);
      } else {
        bindString(6, additionalInfo);
      }
    }
  }

  /**
   * expirationTimeAdapter encodes both stored expiry times and the cut-off passed to queries, so
   * the >= comparison in SQL works on encoded longs. It follows time order only if the encoding
   * keeps it.
   */
  final class Factory<T extends FieldCompletionSqlDelightModel> {
    public final Creator<T> creator;

    public final ColumnAdapter<Category, String> categoryAdapter;

    public final ColumnAdapter<LocalDateTime, Long> lastUsageTimeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> expirationTimeAdapter;

    public Factory(Creator<T> creator, ColumnAdapter<Category, String> categoryAdapter,
        ColumnAdapter<LocalDateTime, Long> lastUsageTimeAdapter,
        ColumnAdapter<LocalDateTime, Long> expirationTimeAdapter) {
      this.creator = creator;
      this.categoryAdapter = categoryAdapter;
      this.lastUsageTimeAdapter = lastUsageTimeAdapter;
      this.expirationTimeAdapter = expirationTimeAdapter;
    }

    public SqlDelightQuery select_by_value(Category category, String value,
        LocalDateTime expirationTime) {
      return new Select_by_valueQuery(category, value, expirationTime);
    }

    public SqlDelightQuery select_latest(Category category, LocalDateTime expirationTime) {
      return new Select_latestQuery(category, expirationTime);
    }

    /**
     * Both mapper methods return equivalent new Mappers, since both queries select every column in
     * table order.
     */
    public Mapper<T> select_by_valueMapper() {
      return new Mapper<T>(this);
    }

    public Mapper<T> select_latestMapper() {
      return new Mapper<T>(this);
    }

    private final class Select_by_valueQuery extends SqlDelightQuery {
      private final Category category;

      private final String value;

      private final LocalDateTime expirationTime;

      Select_by_valueQuery(Category category, String value, LocalDateTime expirationTime) {
        // value is used as a LIKE pattern, so any wildcards must come from the caller. For
        // example, "Mo%" matches any value starting with "Mo", and SQLite's LIKE ignores ASCII
        // case by default. Results run from most to least recently used.
        super("SELECT *\n"
            + "FROM suggestions\n"
            + "WHERE category = ?1\n"
            + "AND (1 = 1 AND value LIKE ?2)\n"
            + "AND (expirationTime IS NULL OR expirationTime >= ?3)\n"
            + "ORDER BY lastUsageTime DESC", new TableSet("suggestions"));
        this.category = category;
        this.value = value;
        this.expirationTime = expirationTime;
      }

      @Override public void bindTo(SupportSQLiteProgram program) {
        // category is encoded without a null guard, so both queries need a non-null category.
        program.bindString(1, categoryAdapter.encode(category));
        program.bindString(2, value);
        // If the cut-off is null, expirationTime >= NULL is never true, so only suggestions with
        // no expiry are returned. Otherwise a suggestion expiring exactly at the cut-off still
        // matches.
        if (expirationTime != null) {
          program.bindLong(3, expirationTimeAdapter.encode(expirationTime));
        } else {
          program.bindNull(3);
        }
      }
    }

    private final class Select_latestQuery extends SqlDelightQuery {
      private final Category category;

      private final LocalDateTime expirationTime;

      /**
       * LIMIT 1 after ORDER BY lastUsageTime DESC yields at most one row: the most recently used
       * unexpired suggestion in the category, or none.
       */
      Select_latestQuery(Category category, LocalDateTime expirationTime) {
        super("SELECT *\n"
            + "FROM suggestions\n"
            + "WHERE category = ?1 AND (expirationTime IS NULL OR expirationTime >= ?2)\n"
            + "ORDER BY lastUsageTime DESC\n"
            + "LIMIT 1", new TableSet("suggestions"));
        this.category = category;
        this.expirationTime = expirationTime;
      }

      @Override public void bindTo(SupportSQLiteProgram program) {
        program.bindString(1, categoryAdapter.encode(category));
        // A null cut-off behaves as in the by-value query, leaving only suggestions with no
        // expiry.
        if (expirationTime != null) {
          program.bindLong(2, expirationTimeAdapter.encode(expirationTime));
        } else {
          program.bindNull(2);
        }
      }
    }
  }
}
