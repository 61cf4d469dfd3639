/*
 * Defines the SQL for the dictionary_points table and the Java types that run it. Factory turns a
 * caller's Creator into queries and row mappers. Mapper rebuilds one object from a cursor row by
 * column position. Insert_or_replace and Delete_all compile their write statements against a given
 * database and bind arguments. The twelve columns have one fixed order, shared by the INSERT's
 * VALUES list, Creator.create, Mapper's cursor indexes and bind's parameter indexes, so every one
 * of them must change together.
 */
package ru.ralvodex.utair.data.db.models.points;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

public interface PointDbSqlDelightModel {
  String TABLE_NAME = "dictionary_points";

  /**
   * The VALUES list gives no column names, so the twelve placeholders fill the table's columns in
   * declared order. A row that conflicts on a key is replaced, not rejected.
   */
  String INSERT_OR_REPLACE = "INSERT OR REPLACE\n"
      + "INTO dictionary_points\n"
      + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  String SELECT_ALL_BY_NAME1 = "SELECT *\n"
      + "FROM dictionary_points\n"
      + "ORDER BY weight DESC";

  /**
   * ?1 is tested against both code columns and both name columns, while ?2 is tested only against
   * the two name columns. Each term is wrapped in '%' so it matches anywhere in the value. For
   * example, ?1 = "ow" matches a city_name "Moscow".
   */
  String SEARCH_BY_QUERY1 = "SELECT *\n"
      + "FROM dictionary_points\n"
      + "WHERE (airport_code LIKE '%' || ?1 || '%')\n"
      + "OR (airport_name LIKE '%' || ?1 || '%') OR (airport_name LIKE '%' || ?2 || '%')\n"
      + "OR (city_code LIKE '%' || ?1 || '%')\n"
      + "OR (city_name LIKE '%' || ?1 || '%') OR (city_name LIKE '%' || ?2 || '%')\n"
      + "ORDER BY weight DESC";

  /**
   * No '%' is added around ?1, so this is an exact match unless the caller puts LIKE wildcards in
   * point_code.
   */
  String SEARCH_BY_POINT_CODE1 = "SELECT *\n"
      + "FROM dictionary_points\n"
      + "WHERE (point_code LIKE ?1)\n"
      + "ORDER BY weight DESC";

  String DELETE_ALL1 = "DELETE FROM\n"
      + "dictionary_points";

  String COUNT = "SELECT COUNT(*)\n"
      + "FROM dictionary_points";

  interface Creator<T extends PointDbSqlDelightModel> {
    T create(String point_id, String point_code,
        String point_name, String airport_code, String airport_name,
        String city_code, String city_name, boolean is_airport,
        boolean is_own_route, boolean is_interline_route, boolean is_popular, int weight);
  }

  final class Mapper<T extends PointDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> pointDbSqlDelightModelFactory;

    public Mapper(Factory<T> pointDbSqlDelightModelFactory) {
      this.pointDbSqlDelightModelFactory = pointDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      return pointDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.isNull(5) ? null : cursor.getString(5),
          cursor.isNull(6) ? null : cursor.getString(6),
          cursor.getInt(7) == 1,
          cursor.getInt(8) == 1,
          cursor.getInt(9) == 1,
          cursor.getInt(10) == 1,
          cursor.getInt(11)
      );
    }
  }

  final class Insert_or_replace extends SqlDelightStatement {
    public Insert_or_replace(SupportSQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(INSERT_OR_REPLACE));
    }

    public void bind(String point_id, String point_code,
        String point_name, String airport_code, String airport_name,
        String city_code, String city_name, boolean is_airport,
        boolean is_own_route, boolean is_interline_route, boolean is_popular, int weight) {
      // Each bind index is the Mapper's cursor index plus one, so point_id at index 1 is read back
      // as column 0.
      bindString(1, point_id);
      bindString(2, point_code);
      bindString(3, point_name);
      if (airport_code == null) {
        bindNull(4);
      } else {
        bindString(4, airport_code);
      }
      if (airport_name == null) {
        bindNull(5);
      } else {
        bindString(5, airport_name);
      }
      if (city_code == null) {
        bindNull(6);
      } else {
        bindString(6, city_code);
      }
      if (city_name == null) {
        bindNull(7);
      } else {
        bindString(7, city_name);
      }
      // Flags are stored as 1 or 0, which matches the Mapper's == 1 test and makes them
      // round-trip.
      bindLong(8, is_airport ? 1L : 0L);
      bindLong(9, is_own_route ? 1L : 0L);
      bindLong(10, is_interline_route ? 1L : 0L);
      bindLong(11, is_popular ? 1L : 0L);
      bindLong(12, weight);
    }
  }

  final class Delete_all extends SqlDelightStatement {
    public Delete_all(SupportSQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(DELETE_ALL1));
    }
  }

  final class Factory<T extends PointDbSqlDelightModel> {
    public final Creator<T> creator;

    public Factory(Creator<T> creator) {
      this.creator = creator;
    }

    public SqlDelightQuery select_all_by_name() {
      // The TableSet records the one table this query reads.
      return new SqlDelightQuery(SELECT_ALL_BY_NAME1, new TableSet(TABLE_NAME));
    }

    public SqlDelightQuery search_by_query(String query, String nameQuery) {
      return new Search_by_queryQuery(query, nameQuery);
    }

    public SqlDelightQuery search_by_point_code(String point_code) {
      return new Search_by_point_codeQuery(point_code);
    }

    /**
     * The query returns a single row whose column 0 holds the count, and countMapper reads exactly
     * that column.
     */
    public SqlDelightQuery count() {
      return new SqlDelightQuery(COUNT, new TableSet(TABLE_NAME));
    }

    /**
     * All three mapper methods build the same Mapper because every query here selects all columns
     * from the same table.
     */
    public PointDbSqlDelightModel.Mapper<T> select_all_by_nameMapper() {
      return new PointDbSqlDelightModel.Mapper<>(this);
    }

    public PointDbSqlDelightModel.Mapper<T> search_by_queryMapper() {
      return new PointDbSqlDelightModel.Mapper<>(this);
    }

    public PointDbSqlDelightModel.Mapper<T> search_by_point_codeMapper() {
      return new PointDbSqlDelightModel.Mapper<>(this);
    }

    public RowMapper<Long> countMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    private final class Search_by_queryQuery extends SqlDelightQuery {
      private final String query;

      private final String nameQuery;

      Search_by_queryQuery(String query, String nameQuery) {
        super(SEARCH_BY_QUERY1, new TableSet(TABLE_NAME));
        this.query = query;
        this.nameQuery = nameQuery;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        // A null query is bound as NULL. In SQLite, '%' || NULL yields NULL, so the terms that use
        // ?1 match no row.
        if (query != null) {
          statement.bindString(1, query);
        } else {
          statement.bindNull(1);
        }
        if (nameQuery != null) {
          statement.bindString(2, nameQuery);
        } else {
          statement.bindNull(2);
        }
      }
    }

    private final class Search_by_point_codeQuery extends SqlDelightQuery {
      private final String point_code;

      Search_by_point_codeQuery(String point_code) {
        super(SEARCH_BY_POINT_CODE1, new TableSet(TABLE_NAME));
        this.point_code = point_code;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        // point_code is bound without a null branch, unlike the two parameters of the search
        // query.
        statement.bindString(1, point_code);
      }
    }
  }
}
