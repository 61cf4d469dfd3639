/*
 * Reads rows of the upgrade_services table into caller-built model objects and writes models back
 * into it. A Factory holds the Creator that builds instances and the ColumnAdapter that converts
 * UpgradeStatus to and from its stored string. select_by_segment_id gives a query, and the Mapper
 * from select_by_segment_idMapper turns each of its rows into a model. Insert_or_replace binds
 * eight values into a compiled statement using the same adapter. The Mapper reads by column
 * position and the insert lists no columns, so both depend on the table's column order.
 */
package ru.ralvodex.utair.data.db.models.upgrade;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus;

public interface UpgradeDbSqlDelightModel {
  String segment_id();

  interface Creator<T extends UpgradeDbSqlDelightModel> {
    /**
     * Parameters follow the table's column order, which is the order Mapper.map reads cursor
     * indexes 0 to 7.
     */
    T create(
        String id,
        String ticket_number,
        String flight_number,
        String link,
        String title,
        String text,
        UpgradeStatus status,
        String segment_id
    );
  }

  final class Factory<T extends UpgradeDbSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * Mapper uses this adapter to decode and Insert_or_replace uses it to encode, so stored
     * statuses read back correctly only when both sides share one adapter.
     */
    public final ColumnAdapter<UpgradeStatus, String> statusAdapter;

    public Factory(Creator<T> creator,ColumnAdapter<UpgradeStatus, String> statusAdapter) {
      this.creator = creator;
      this.statusAdapter = statusAdapter;
    }

    public SqlDelightQuery select_by_segment_id(String segment_id) {
      return new Select_by_segment_idQuery(segment_id);
    }

    private final class Select_by_segment_idQuery extends SqlDelightQuery {
      private final String segment_id;

      Select_by_segment_idQuery(String segment_id) {
        // The single ?1 placeholder is filled by bindTo, and the query declares upgrade_services
        // as the only table it reads.
        super("SELECT *\n"
            + "FROM upgrade_services\n"
            + "WHERE segment_id = ?1", new TableSet("upgrade_services"));
        this.segment_id = segment_id;
      }

      @Override
      public void bindTo(SupportSQLiteProgram statement) {
        statement.bindString(1, this.segment_id);
      }
    }

    public Mapper<T> select_by_segment_idMapper() {
      return new Mapper<T>(this);
    }
  }

  final class Mapper<T extends UpgradeDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> upgradeDbSqlDelightModelFactory;

    public Mapper(Factory<T> upgradeDbSqlDelightModelFactory) {
      this.upgradeDbSqlDelightModelFactory = upgradeDbSqlDelightModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // SELECT * with positional reads means index 6 must be the status column, which is decoded
      // from its string form, and index 7 is segment_id.
      return upgradeDbSqlDelightModelFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.getString(3),
          cursor.getString(4),
          cursor.getString(5),
          upgradeDbSqlDelightModelFactory.statusAdapter.decode(cursor.getString(6)),
          cursor.getString(7)
      );
    }
  }

  final class Insert_or_replace extends SqlDelightStatement {
    private final Factory<? extends UpgradeDbSqlDelightModel> upgradeDbSqlDelightModelFactory;

    public Insert_or_replace(SupportSQLiteDatabase database,Factory<? extends UpgradeDbSqlDelightModel> upgradeDbSqlDelightModelFactory) {
      // Eight positional placeholders with no column list, so bind indexes 1 to 8 must match the
      // table's column order; OR REPLACE replaces an existing row that conflicts on a unique key
      // instead of failing.
      super("upgrade_services",database.compileStatement("INSERT OR REPLACE\n"
          + "INTO upgrade_services\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)"));
      this.upgradeDbSqlDelightModelFactory = upgradeDbSqlDelightModelFactory;
    }

    public void bind(String id,
        String ticket_number,
        String flight_number,
        String link,
        String title,
        String text,
        UpgradeStatus status,
        String segment_id) {
      bindString(1, id);
      bindString(2, ticket_number);
      bindString(3, flight_number);
      bindString(4, link);
      bindString(5, title);
      bindString(6, text);
      // Status is encoded to a string before binding, mirroring the decode in Mapper.map.
      bindString(7, upgradeDbSqlDelightModelFactory.statusAdapter.encode(status));
      bindString(8, segment_id);
    }
  }
}
