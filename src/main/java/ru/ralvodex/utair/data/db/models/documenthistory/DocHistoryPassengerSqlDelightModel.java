/*
 * Maps the passengers table of stored passenger documents to and from model objects through
 * SQLDelight. A Factory bundles a Creator with column adapters that turn Gender, Country and
 * LocalDateTime values into stored longs and strings. Mapper uses the Factory to rebuild a row,
 * Insert_one uses it to write one, and the two query classes use it to encode their birth-date
 * bounds. Statements address columns by position, so the table's column order, the Creator's
 * parameter order and the bind indices must stay in step.
 */
package ru.ralvodex.utair.data.db.models.documenthistory;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.QuestionMarks;
import com.squareup.sqldelight.internal.TableSet;

import org.threeten.bp.LocalDateTime;

import ru.ralvodex.utair.domain.models.common.Country;
import ru.ralvodex.utair.domain.models.common.Gender;

public interface DocHistoryPassengerSqlDelightModel {
  /**
   * Receives one row's values in table column order, with nullable columns arriving as null. The
   * implementation decides the concrete model type.
   */
  interface Creator<T extends DocHistoryPassengerSqlDelightModel> {
    T create(String document_number, String first_name,
        String last_name, String middle_name, Gender gender,
        Country citizenship, LocalDateTime birth_date,
        String document_type_code, Country document_issue_country,
        LocalDateTime document_expire_date, String status_card_number,
        boolean is_document_filled_in_latin, LocalDateTime updated_at);
  }

  /**
   * Rebuilds a model from a cursor row produced by either SELECT * query, reading columns by index
   * 0 to 12 rather than by name.
   */
  final class Mapper<T extends DocHistoryPassengerSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> docHistoryPassengerSqlDelightModelFactory;

    public Mapper(Factory<T> docHistoryPassengerSqlDelightModelFactory) {
      this.docHistoryPassengerSqlDelightModelFactory = docHistoryPassengerSqlDelightModelFactory;
    }

    /**
     * Columns 0–2, 11 and 12 are read without an isNull check, so those columns are expected never
     * to hold NULL. Only a stored 1 maps to is_document_filled_in_latin true.
     */
    @Override public T map(Cursor cursor) {
      // Columns 3 to 10 are checked before decoding, so their adapters never see a stored NULL and
      // the model receives null instead.
      return docHistoryPassengerSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : docHistoryPassengerSqlDelightModelFactory.genderAdapter.decode(cursor.getLong(4)),
          cursor.isNull(5) ? null : docHistoryPassengerSqlDelightModelFactory.citizenshipAdapter.decode(cursor.getString(5)),
          cursor.isNull(6) ? null : docHistoryPassengerSqlDelightModelFactory.birth_dateAdapter.decode(cursor.getLong(6)),
          cursor.isNull(7) ? null : cursor.getString(7),
          cursor.isNull(8) ? null : docHistoryPassengerSqlDelightModelFactory.document_issue_countryAdapter.decode(cursor.getString(8)),
          cursor.isNull(9) ? null : docHistoryPassengerSqlDelightModelFactory.document_expire_dateAdapter.decode(cursor.getLong(9)),
          cursor.isNull(10) ? null : cursor.getString(10),
          cursor.getInt(11) == 1,
          docHistoryPassengerSqlDelightModelFactory.updated_atAdapter.decode(cursor.getLong(12))
      );
    }
  }

  /**
   * Writes one passenger row. The statement has no column list, so the 13 placeholders fill the
   * table's columns in declaration order. A row that conflicts on a uniqueness constraint is
   * replaced instead of making the insert fail.
   */
  final class Insert_one extends SqlDelightStatement {
    private final Factory<? extends DocHistoryPassengerSqlDelightModel> docHistoryPassengerSqlDelightModelFactory;

    public Insert_one(SupportSQLiteDatabase database,
        Factory<? extends DocHistoryPassengerSqlDelightModel> docHistoryPassengerSqlDelightModelFactory) {
      super("passengers", database.compileStatement("INSERT OR REPLACE INTO passengers\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.docHistoryPassengerSqlDelightModelFactory = docHistoryPassengerSqlDelightModelFactory;
    }

    /**
     * Nullable arguments bind NULL. document_number, first_name, last_name and updated_at are
     * bound without a null guard, so callers must supply them.
     */
    public void bind(String document_number, String first_name,
        String last_name, String middle_name, Gender gender,
        Country citizenship, LocalDateTime birth_date,
        String document_type_code, Country document_issue_country,
        LocalDateTime document_expire_date, String status_card_number,
        boolean is_document_filled_in_latin, LocalDateTime updated_at) {
      // Bind indices start at 1, so index n fills the column that the Mapper reads at n-1. For
      // example, status_card_number binds at 11 and is read back from column 10.
      bindString(1, document_number);
      bindString(2, first_name);
      bindString(3, last_name);
      if (middle_name == null) {
        bindNull(4);
      } else {
        bindString(4, middle_name);
      }
      if (gender == null) {
        bindNull(5);
      } else {
        bindLong(5, docHistoryPassengerSqlDelightModelFactory.genderAdapter.encode(gender));
      }
      if (citizenship == null) {
        bindNull(6);
      } else {
        bindString(6, docHistoryPassengerSqlDelightModelFactory.citizenshipAdapter.encode(citizenship));
      }
      if (birth_date == null) {
        bindNull(7);
      } else {
        bindLong(7, docHistoryPassengerSqlDelightModelFactory.birth_dateAdapter.encode(birth_date));
      }
      if (document_type_code == null) {
        bindNull(8);
      } else {
        bindString(8, document_type_code);
      }
      if (document_issue_country == null) {
        bindNull(9);
      } else {
        bindString(9, docHistoryPassengerSqlDelightModelFactory.document_issue_countryAdapter.encode(document_issue_country));
      }
      if (document_expire_date == null) {
        bindNull(10);
      } else {
        bindLong(10, docHistoryPassengerSqlDelightModelFactory.document_expire_dateAdapter.encode(document_expire_date));
      }
      if (status_card_number == null) {
        bindNull(11);
      } else {
        bindString(11, status_card_number);
      }
      // Stored as 1 or 0, so the map side's comparison with 1 restores the same boolean.
      bindLong(12, is_document_filled_in_latin ? 1L : 0L);
      // Both queries sort on updated_at, newest first, so a row written with a later updated_at
      // comes ahead of older rows in later results.
      bindLong(13, docHistoryPassengerSqlDelightModelFactory.updated_atAdapter.encode(updated_at));
    }
  }

  /**
   * Deletes every row whose document_number equals the bound value. When no row matches, nothing
   * is removed.
   */
  final class Delete_one extends SqlDelightStatement {
    public Delete_one(SupportSQLiteDatabase database) {
      super("passengers", database.compileStatement("DELETE FROM passengers\n"
          + "WHERE document_number = ?"));
    }

    public void bind(String document_number) {
      bindString(1, document_number);
    }
  }

  /**
   * Holds the Creator and the six adapters that Mapper, Insert_one and the queries share.
   * birth_dateAdapter encodes both stored birth dates and query bounds, so the range filters
   * compare encoded longs. They follow date order only if the encoding preserves it.
   */
  final class Factory<T extends DocHistoryPassengerSqlDelightModel> {
    public final Creator<T> creator;

    public final ColumnAdapter<Gender, Long> genderAdapter;

    public final ColumnAdapter<Country, String> citizenshipAdapter;

    public final ColumnAdapter<LocalDateTime, Long> birth_dateAdapter;

    public final ColumnAdapter<Country, String> document_issue_countryAdapter;

    public final ColumnAdapter<LocalDateTime, Long> document_expire_dateAdapter;

    public final ColumnAdapter<LocalDateTime, Long> updated_atAdapter;

    public Factory(Creator<T> creator, ColumnAdapter<Gender, Long> genderAdapter,
        ColumnAdapter<Country, String> citizenshipAdapter,
        ColumnAdapter<LocalDateTime, Long> birth_dateAdapter,
        ColumnAdapter<Country, String> document_issue_countryAdapter,
        ColumnAdapter<LocalDateTime, Long> document_expire_dateAdapter,
        ColumnAdapter<LocalDateTime, Long> updated_atAdapter) {
      this.creator = creator;
      this.genderAdapter = genderAdapter;
      this.citizenshipAdapter = citizenshipAdapter;
      this.birth_dateAdapter = birth_dateAdapter;
      this.document_issue_countryAdapter = document_issue_countryAdapter;
      this.document_expire_dateAdapter = document_expire_dateAdapter;
      this.updated_atAdapter = updated_atAdapter;
    }

    /**
     * Returns a query for passengers whose birth date lies in the inclusive range and whose
     * document type is one of the given codes.
     */
    public SqlDelightQuery select_all_born_between_and_doc_type(LocalDateTime birth_dateFrom,
        LocalDateTime birth_dateTo, String[] document_type_code) {
      return new Select_all_born_between_and_doc_typeQuery(birth_dateFrom, birth_dateTo, document_type_code);
    }

    public SqlDelightQuery select_all_born_between(LocalDateTime birth_dateFrom,
        LocalDateTime birth_dateTo) {
      return new Select_all_born_betweenQuery(birth_dateFrom, birth_dateTo);
    }

    /**
     * The same Mapper serves the doc-type query too, since both queries select every column of
     * passengers in table order.
     */
    public Mapper<T> select_all_born_betweenMapper() {
      return new Mapper<T>(this);
    }

    private final class Select_all_born_between_and_doc_typeQuery extends SqlDelightQuery {
      private final LocalDateTime birthDateFrom;

      private final LocalDateTime birthDateTo;

      private final String[] documentTypeCodes;

      Select_all_born_between_and_doc_typeQuery(LocalDateTime birthDateFrom, LocalDateTime birthDateTo,
          String[] documentTypeCodes) {
        // In SQLite a bare ? takes the number after the highest index used so far, so the IN
        // placeholders are numbered from 3. With codes {"A", "B"} they become parameters 3 and 4,
        // which the loop in bindTo fills. The array length is read here, so the placeholder count
        // is fixed when the query is built.
        super("SELECT *\n"
            + "FROM passengers\n"
            + "WHERE birth_date >= ?1 AND birth_date <= ?2 AND (document_type_code IN "
            + QuestionMarks.ofSize(documentTypeCodes.length)
            + ")\n"
            + "ORDER BY updated_at DESC", new TableSet("passengers"));
        this.birthDateFrom = birthDateFrom;
        this.birthDateTo = birthDateTo;
        this.documentTypeCodes = documentTypeCodes;
      }

      @Override public void bindTo(SupportSQLiteProgram program) {
        // A null bound binds NULL, and a comparison with NULL is never true, so a missing bound
        // makes the query return no rows. Rows with a NULL birth_date are likewise never returned.
        if (birthDateFrom != null) {
          program.bindLong(1, birth_dateAdapter.encode(birthDateFrom));
        } else {
          program.bindNull(1);
        }
        if (birthDateTo != null) {
          program.bindLong(2, birth_dateAdapter.encode(birthDateTo));
        } else {
          program.bindNull(2);
        }
        if (documentTypeCodes != null) {
          int baseOffset = 3;
          // Each code takes the next index after the two date bounds, in array order, matching the
          // placeholders generated in the constructor.
          for (String element : documentTypeCodes) {
            program.bindString(baseOffset++, element);
          }
        } else {
          program.bindNull(3);
        }
      }
    }

    private final class Select_all_born_betweenQuery extends SqlDelightQuery {
      private final LocalDateTime birthDateFrom;

      private final LocalDateTime birthDateTo;

      Select_all_born_betweenQuery(LocalDateTime birthDateFrom, LocalDateTime birthDateTo) {
        // Applies the same inclusive birth-date range as the doc-type query, without the type
        // filter, newest updated_at first.
        super("SELECT *\n"
            + "FROM passengers\n"
            + "WHERE birth_date >= ?1 AND birth_date <= ?2\n"
            + "ORDER BY updated_at DESC", new TableSet("passengers"));
        this.birthDateFrom = birthDateFrom;
        this.birthDateTo = birthDateTo;
      }

      @Override public void bindTo(SupportSQLiteProgram program) {
        // A null bound has the same effect here as in the doc-type query: the NULL comparison
        // excludes every row.
        if (birthDateFrom != null) {
          program.bindLong(1, birth_dateAdapter.encode(birthDateFrom));
        } else {
          program.bindNull(1);
        }
        if (birthDateTo != null) {
          program.bindLong(2, birth_dateAdapter.encode(birthDateTo));
        } else {
          program.bindNull(2);
        }
      }
    }
  }
}
