/*
 * Maps rows of the order_complects table to and from objects of a caller-chosen type T. A Factory
 * holds the caller's Creator plus four ColumnAdapters that turn list and object columns into
 * strings. Mapper and Insert_one both read those adapters from the Factory, so the same adapters
 * encode a value on insert and decode it on read. Reads go through select_by_order_id, paired with
 * the Mapper from select_by_order_idMapper; writes go through Insert_one and Delete_by_order_id,
 * which compile their SQL against a SupportSQLiteDatabase when constructed. All of them address
 * columns by position, so the table's column order, the Creator parameters and the bind indices
 * must stay aligned.
 */
package ru.ralvodex.utair.data.db.models.orders;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

import java.util.List;

public interface OrderComplectDbSqlDelightModel {

  /**
   * Builds a T from one row's values, given in the table's column order. For every column after
   * the third, the Mapper checks for SQL NULL and passes null, so an implementation must accept
   * null for those parameters.
   */
  interface Creator<T extends OrderComplectDbSqlDelightModel> {

    T create(
        String order_id,
        String order_rloc,
        String id,
        String type,
        String type2,
        String rfisc,
        String segment_id,
        Integer max_count,
        String passenger_id,
        Float price_ru,
        Float price_before_discount,
        Integer discount_percent,
        Float discount,
        String name_en,
        String name_ru,
        List<String> default_applicability_passengers,
        List<String> applicability_passengers,
        List<OrderComplectDbModel.Ingredient> ingredients,
        String image_full_path,
        String image_preview_path,
        Integer sort_order,
        String free_text,
        String service_description,
        String service_primary_description,
        String service_group_code,
        String service_group_name_ru,
        OrderComplectDbModel.InsuranceDescription insurance_description
    );
  }

  /**
   * Turns the cursor's current row into a T by reading columns 0 through 26 by position. It only
   * works with a query whose result columns follow the table's declared order, such as the SELECT
   * * in select_by_order_id.
   */
  public static final class Mapper<T extends OrderComplectDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> orderComplectDbSqlDelightModelFactory;

    public Mapper(Factory<T> orderComplectDbSqlDelightModelFactory) {
      this.orderComplectDbSqlDelightModelFactory = orderComplectDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // Each nullable column is tested with isNull first, so a NULL yields null instead of
      // reaching a getter or an adapter. Columns 9, 10 and 12 are read back with getFloat,
      // matching the Float parameters of Creator.create.
      return orderComplectDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.isNull(5) ? null : cursor.getString(5),
          cursor.isNull(6) ? null : cursor.getString(6),
          cursor.isNull(7) ? null : cursor.getInt(7),
          cursor.isNull(8) ? null : cursor.getString(8),
          cursor.isNull(9) ? null : cursor.getFloat(9),
          cursor.isNull(10) ? null : cursor.getFloat(10),
          cursor.isNull(11) ? null : cursor.getInt(11),
          cursor.isNull(12) ? null : cursor.getFloat(12),
          cursor.isNull(13) ? null : cursor.getString(13),
          cursor.isNull(14) ? null : cursor.getString(14),
          cursor.isNull(15) ? null : orderComplectDbSqlDelightModelFactory.default_applicability_passengersAdapter.decode(cursor.getString(15)),
          cursor.isNull(16) ? null : orderComplectDbSqlDelightModelFactory.applicability_passengersAdapter.decode(cursor.getString(16)),
          cursor.isNull(17) ? null : orderComplectDbSqlDelightModelFactory.ingredientsAdapter.decode(cursor.getString(17)),
          cursor.isNull(18) ? null : cursor.getString(18),
          cursor.isNull(19) ? null : cursor.getString(19),
          cursor.isNull(20) ? null : cursor.getInt(20),
          cursor.isNull(21) ? null : cursor.getString(21),
          cursor.isNull(22) ? null : cursor.getString(22),
          cursor.isNull(23) ? null : cursor.getString(23),
          cursor.isNull(24) ? null : cursor.getString(24),
          cursor.isNull(25) ? null : cursor.getString(25),
          cursor.isNull(26) ? null : orderComplectDbSqlDelightModelFactory.insurance_descriptionAdapter.decode(cursor.getString(26))
      );
    }
  }

  /**
   * Inserts one complect row. The SQL is compiled once in the constructor, and bind fills its
   * placeholders before each execution.
   */
  public static final class Insert_one extends SqlDelightStatement {
    private final Factory<? extends OrderComplectDbSqlDelightModel> orderComplectDbSqlDelightModelFactory;

    public Insert_one(SupportSQLiteDatabase database,
        Factory<? extends OrderComplectDbSqlDelightModel> orderComplectDbSqlDelightModelFactory) {
      // VALUES lists 27 placeholders without column names, so values land in the table's declared
      // column order. Adding or reordering a table column means changing this count and every bind
      // index below.
      super("order_complects", database.compileStatement("INSERT\n"
          + "INTO order_complects\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.orderComplectDbSqlDelightModelFactory = orderComplectDbSqlDelightModelFactory;
    }

    /**
     * Null arguments become SQL NULL. order_id, order_rloc and id are bound unconditionally, and
     * Android's bindString rejects null, so callers must supply them.
     */
    public void bind(String order_id, String order_rloc,
        String id, String type, String type2,
        String rfisc, String segment_id, Integer max_count,
        String passenger_id, Float price_ru, Float price_before_discount,
        Integer discount_percent, Float discount, String name_en,
        String name_ru,
        List<String> default_applicability_passengers,
        List<String> applicability_passengers,
        List<OrderComplectDbModel.Ingredient> ingredients,
        String image_full_path, String image_preview_path, Integer sort_order,
        String free_text, String service_description,
        String service_primary_description, String service_group_code,
        String service_group_name_ru,
        OrderComplectDbModel.InsuranceDescription insurance_description) {
      bindString(1, order_id);
      bindString(2, order_rloc);
      bindString(3, id);
      // Each optional value follows one pattern: null becomes SQL NULL; otherwise the value, or
      // its adapter encoding, is bound at the index of its column position.
      if (type == null) {
        bindNull(4);
      } else {
        bindString(4, type);
      }
      if (type2 == null) {
        bindNull(5);
      } else {
        bindString(5, type2);
      }
      if (rfisc == null) {
        bindNull(6);
      } else {
        bindString(6, rfisc);
      }
      if (segment_id == null) {
        bindNull(7);
      } else {
        bindString(7, segment_id);
      }
      if (max_count == null) {
        bindNull(8);
      } else {
        // The Integer is unboxed and widened to long for bindLong; sort_order and discount_percent
        // use the same path.
        bindLong(8, max_count);
      }
      if (passenger_id == null) {
        bindNull(9);
      } else {
        bindString(9, passenger_id);
      }
      if (price_ru == null) {
        bindNull(10);
      } else {
        // The Float is unboxed and widened to double for bindDouble; the Mapper reads the column
        // back with getFloat.
        bindDouble(10, price_ru);
      }
      if (price_before_discount == null) {
        bindNull(11);
      } else {
        bindDouble(11, price_before_discount);
      }
      if (discount_percent == null) {
        bindNull(12);
      } else {
        bindLong(12, discount_percent);
      }
      if (discount == null) {
        bindNull(13);
      } else {
        bindDouble(13, discount);
      }
      if (name_en == null) {
        bindNull(14);
      } else {
        bindString(14, name_en);
      }
      if (name_ru == null) {
        bindNull(15);
      } else {
        bindString(15, name_ru);
      }
      if (default_applicability_passengers == null) {
        bindNull(16);
      } else {
        // A list is stored as the single string its adapter produces. The Mapper decodes column 15
        // with the same adapter field, so the adapter must be able to read back its own output.
        bindString(16, orderComplectDbSqlDelightModelFactory.default_applicability_passengersAdapter.encode(default_applicability_passengers));
      }
      if (applicability_passengers == null) {
        bindNull(17);
      } else {
        bindString(17, orderComplectDbSqlDelightModelFactory.applicability_passengersAdapter.encode(applicability_passengers));
      }
      if (ingredients == null) {
        bindNull(18);
      } else {
        bindString(18, orderComplectDbSqlDelightModelFactory.ingredientsAdapter.encode(ingredients));
      }
      if (image_full_path == null) {
        bindNull(19);
      } else {
        bindString(19, image_full_path);
      }
      if (image_preview_path == null) {
        bindNull(20);
      } else {
        bindString(20, image_preview_path);
      }
      if (sort_order == null) {
        bindNull(21);
      } else {
        bindLong(21, sort_order);
      }
      if (free_text == null) {
        bindNull(22);
      } else {
        bindString(22, free_text);
      }
      if (service_description == null) {
        bindNull(23);
      } else {
        bindString(23, service_description);
      }
      if (service_primary_description == null) {
        bindNull(24);
      } else {
        bindString(24, service_primary_description);
      }
      if (service_group_code == null) {
        bindNull(25);
      } else {
        bindString(25, service_group_code);
      }
      if (service_group_name_ru == null) {
        bindNull(26);
      } else {
        bindString(26, service_group_name_ru);
      }
      if (insurance_description == null) {
        bindNull(27);
      } else {
        bindString(27, orderComplectDbSqlDelightModelFactory.insurance_descriptionAdapter.encode(insurance_description));
      }
    }
  }

  /**
   * Removes every complect row whose order_id equals the bound value. An id with no rows deletes
   * nothing.
   */
  public static final class Delete_by_order_id extends SqlDelightStatement {
    public Delete_by_order_id(SupportSQLiteDatabase database) {
      super("order_complects", database.compileStatement("DELETE\n"
          + "FROM order_complects\n"
          + "WHERE order_id = ?"));
    }

    public void bind(String order_id) {
      bindString(1, order_id);
    }
  }

  /**
   * Holds the Creator and the four adapters that Mapper and Insert_one share. A row written with
   * one Factory is read back correctly only if the reading Factory's adapters decode the same
   * string format.
   */
  public static final class Factory<T extends OrderComplectDbSqlDelightModel> {
    public final ColumnAdapter<List<String>, String> default_applicability_passengersAdapter;

    public final ColumnAdapter<List<String>, String> applicability_passengersAdapter;

    public final ColumnAdapter<List<OrderComplectDbModel.Ingredient>, String> ingredientsAdapter;

    public final ColumnAdapter<OrderComplectDbModel.InsuranceDescription, String> insurance_descriptionAdapter;

    public final Creator<T> creator;

    public Factory(Creator<T> creator,
        ColumnAdapter<List<String>, String> default_applicability_passengersAdapter,
        ColumnAdapter<List<String>, String> applicability_passengersAdapter,
        ColumnAdapter<List<OrderComplectDbModel.Ingredient>, String> ingredientsAdapter,
        ColumnAdapter<OrderComplectDbModel.InsuranceDescription, String> insurance_descriptionAdapter) {
      this.creator = creator;
      this.default_applicability_passengersAdapter = default_applicability_passengersAdapter;
      this.applicability_passengersAdapter = applicability_passengersAdapter;
      this.ingredientsAdapter = ingredientsAdapter;
      this.insurance_descriptionAdapter = insurance_descriptionAdapter;
    }

    /**
     * Returns a new query on each call, capturing order_id for bindTo. Its column layout is the
     * one the Mapper from select_by_order_idMapper expects.
     */
    public SqlDelightQuery select_by_order_id(String order_id) {
      return new Select_by_order_idQuery((order_id));
    }

    /**
     * Each call builds a new Mapper around this Factory, so rows are built with this Factory's
     * creator and adapters.
     */
    public Mapper<T> select_by_order_idMapper() {
      return new Mapper<>(this);
    }

    private final class Select_by_order_idQuery extends SqlDelightQuery {
      private final String order_id;

      Select_by_order_idQuery(String order_id) {
        // ?1 is filled by bindTo at index 1. In SQLite's ascending order, NULL sort_order values
        // sort first, so complects without a sort order precede numbered ones. Rows with equal
        // sort_order have no fixed order. The TableSet names the table this query reads.
        super("SELECT *\n"
            + "FROM order_complects\n"
            + "WHERE order_id = ?1\n"
            + "ORDER BY sort_order ASC", new TableSet("order_complects"));
        this.order_id = order_id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        statement.bindString(1, order_id);
      }
    }
  }
}
