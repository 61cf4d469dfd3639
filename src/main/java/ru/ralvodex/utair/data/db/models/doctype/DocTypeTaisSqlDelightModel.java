/*
 * Stores and reads document types in the tais_doc_types table for a type T chosen by the caller.
 * The Factory keeps the caller's Creator and a ColumnAdapter that turns the passenger category
 * list into one stored string. It builds the read queries and hands out row mappers; select_all,
 * select_by_type_code and select_by_type_codes share one Mapper shape because each selects every
 * column. Insert_one compiles a plain INSERT once, and its bind writes one row at a time. Mapper
 * and Insert_one both address the nine columns by position, so column order, Creator parameters
 * and bind order must match.
 */
package ru.ralvodex.utair.data.db.models.doctype;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.QuestionMarks;
import com.squareup.sqldelight.internal.TableSet;

import java.util.List;

import ru.ralvodex.utair.domain.models.common.PassengerCategory;

public interface DocTypeTaisSqlDelightModel {
  /**
   * Takes one row's values in column order, with the passenger categories already decoded from
   * their stored string.
   */
  interface Creator<T extends DocTypeTaisSqlDelightModel> {
    T create(String name, String doctypeCode,
        List<PassengerCategory> passengerCategories, boolean country_required,
        boolean expiration_required, boolean is_international, String numberFormat,
        String numberFormatClear, String doctypeCodeEn);
  }

  final class Factory<T extends DocTypeTaisSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * Its encode and decode must be inverses: Insert_one stores the encoded string at parameter 3,
     * and Mapper decodes cursor column 2 back into the list.
     */
    public final ColumnAdapter<List<PassengerCategory>, String> passengerCategoriesAdapter;

    public Factory(Creator<T> creator,
        ColumnAdapter<List<PassengerCategory>, String> passengerCategoriesAdapter) {
      this.creator = creator;
      this.passengerCategoriesAdapter = passengerCategoriesAdapter;
    }

    public SqlDelightQuery select_all() {
      return new SqlDelightQuery("SELECT *\nFROM tais_doc_types", new TableSet("tais_doc_types"));
    }

    public SqlDelightQuery select_all_types_en() {
      // Returns a single column, and the IS NOT NULL filter skips rows that have no English code.
      return new SqlDelightQuery("SELECT doctypeCodeEn\nFROM tais_doc_types\nWHERE doctypeCodeEn IS NOT NULL", new TableSet("tais_doc_types"));
    }

    public SqlDelightQuery select_by_type_code(String doctypeCode) {
      return new Select_by_type_codeQuery(doctypeCode);
    }

    public SqlDelightQuery select_by_type_codes(String[] doctypeCode, String[] doctypeCodeEn) {
      return new Select_by_type_codesQuery(doctypeCode, doctypeCodeEn);
    }

    public SqlDelightQuery count() {
      return new SqlDelightQuery("SELECT COUNT(*)\nFROM tais_doc_types", new TableSet("tais_doc_types"));
    }

    public Mapper<T> select_allMapper() {
      return new Mapper<T>(this);
    }

    public RowMapper<String> select_all_types_enMapper() {
      return new RowMapper<String>() {
        @Override public String map(Cursor cursor) {
          return cursor.isNull(0) ? null : cursor.getString(0);
        }
      };
    }

    public Mapper<T> select_by_type_codeMapper() {
      return new Mapper<T>(this);
    }

    public Mapper<T> select_by_type_codesMapper() {
      return new Mapper<T>(this);
    }

    /**
     * COUNT(*) yields one row with one integer column, which is read as a long from index 0.
     */
    public RowMapper<Long> countMapper() {
      return new RowMapper<Long>() {
        @Override public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    private final class Select_by_type_codesQuery extends SqlDelightQuery {
      private final String[] doctypeCode;

      private final String[] doctypeCodeEn;

      Select_by_type_codesQuery(String[] doctypeCode, String[] doctypeCodeEn) {
        // The SQL is built on each call with one placeholder per array element. For a doctypeCode
        // array of length 2 and a doctypeCodeEn array of length 3, it becomes an IN with two
        // placeholders OR an IN with three.
        super("SELECT *\nFROM tais_doc_types\nWHERE (doctypeCode IN " + QuestionMarks.ofSize(doctypeCode.length) + ") OR (doctypeCodeEn IN " + QuestionMarks.ofSize(doctypeCodeEn.length) + ")", new TableSet("tais_doc_types"));
        this.doctypeCode = doctypeCode;
        this.doctypeCodeEn = doctypeCodeEn;
      }

      @Override public void bindTo(SupportSQLiteProgram program) {
        // counter runs across both arrays without resetting, which matches the placeholder order.
        // In the two-and-three example, doctypeCode fills positions 1 and 2, and doctypeCodeEn
        // fills 3, 4 and 5.
        int counter = 1;
        for (String arg : doctypeCode) {
          program.bindString(counter, arg);
          counter += 1;
        }
        if (doctypeCodeEn != null) {
          for (String arg : doctypeCodeEn) {
            program.bindString(counter, arg);
            counter += 1;
          }
        } else {
          program.bindNull(counter);
        }
      }
    }

    private final class Select_by_type_codeQuery extends SqlDelightQuery {
      private final String doctypeCode;

      Select_by_type_codeQuery(String doctypeCode) {
        // ?1 appears twice, so one bound value is compared against both doctypeCode and
        // doctypeCodeEn, and a row matches on either column.
        super("SELECT *\nFROM tais_doc_types\nWHERE doctypeCode = ?1 OR doctypeCodeEn = ?1", new TableSet("tais_doc_types"));
        this.doctypeCode = doctypeCode;
      }

      @Override public void bindTo(SupportSQLiteProgram program) {
        program.bindString(1, doctypeCode);
      }
    }
  }

  final class Mapper<T extends DocTypeTaisSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> docTypeTaisSqlDelightModelFactory;

    public Mapper(Factory<T> docTypeTaisSqlDelightModelFactory) {
      this.docTypeTaisSqlDelightModelFactory = docTypeTaisSqlDelightModelFactory;
    }

    /**
     * Columns 3 to 5 are integer flags where only 1 reads as true. Columns 6 to 8 may be NULL and
     * come back as null, while columns 0 to 2 are read with no NULL check.
     */
    @Override public T map(Cursor cursor) {
      return docTypeTaisSqlDelightModelFactory.creator.create(
        cursor.getString(0),
          cursor.getString(1),
          docTypeTaisSqlDelightModelFactory.passengerCategoriesAdapter.decode(cursor.getString(2)),
          cursor.getInt(3) == 1,
          cursor.getInt(4) == 1,
          cursor.getInt(5) == 1,
          cursor.isNull(6) ? null : cursor.getString(6),
          cursor.isNull(7) ? null : cursor.getString(7),
          cursor.isNull(8) ? null : cursor.getString(8)
      );
    }
  }

  final class Insert_one extends SqlDelightStatement {
    private final Factory<? extends DocTypeTaisSqlDelightModel> docTypeTaisSqlDelightModelFactory;

    public Insert_one(SupportSQLiteDatabase database,
        Factory<? extends DocTypeTaisSqlDelightModel> docTypeTaisSqlDelightModelFactory) {
      // There is no OR REPLACE clause, so a row that breaks a table constraint makes the insert
      // fail rather than overwrite. VALUES lists no columns, so the values go in by position.
      super("tais_doc_types", database.compileStatement("INSERT INTO tais_doc_types\nVALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.docTypeTaisSqlDelightModelFactory = docTypeTaisSqlDelightModelFactory;
    }

    public void bind(String name, String doctypeCode,
        List<PassengerCategory> passengerCategories, boolean country_required,
        boolean expiration_required, boolean is_international, String numberFormat,
        String numberFormatClear, String doctypeCodeEn) {
      bindString(1, name);
      bindString(2, doctypeCode);
      bindString(3, docTypeTaisSqlDelightModelFactory.passengerCategoriesAdapter.encode(passengerCategories));
      // The three flags are written as 1 or 0, which Mapper reads back with == 1.
      bindLong(4, country_required ? 1L : 0L);
      bindLong(5, expiration_required ? 1L : 0L);
      bindLong(6, is_international ? 1L : 0L);
      // The last three values are the nullable columns, and a null value is bound explicitly as
      // NULL rather than passed to bindString.
      if (numberFormat == null) {
        bindNull(7);
      } else {
        bindString(7, numberFormat);
      }
      if (numberFormatClear == null) {
        bindNull(8);
      } else {
        bindString(8, numberFormatClear);
      }
      if (doctypeCodeEn == null) {
        bindNull(9);
      } else {
        bindString(9, doctypeCodeEn);
      }
    }
  }
}
