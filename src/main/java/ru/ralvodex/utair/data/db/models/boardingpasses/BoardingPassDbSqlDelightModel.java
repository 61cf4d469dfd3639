/*
 * Maps boarding_pass rows to and from model objects and builds the SQL that reads, counts, updates
 * and deletes them. A Factory carries the Creator that builds a model from the column values, plus
 * the adapters that turn LocalDateTime and BoardingPassServiceType values into stored longs and
 * strings. Mapper and Insert_or_replace both take those adapters from the Factory, so one Factory
 * serves both reading and writing. The Factory's query methods build their WHERE clauses from the
 * shared ACTIVE, INACTIVE, GUEST and USER fragments. They return Query objects that bind the time
 * bounds first, then user_id, then any listed values.
 */
package ru.ralvodex.utair.data.db.models.boardingpasses;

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

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassServiceType;

/**
 * Row contract for boarding_pass: 32 columns in the order DatabaseCallback creates them. Mapper
 * reads SELECT * rows and Insert_or_replace binds its values by that position.
 *
 * A pass is active while its journey has not ended: arrival_time_utc at or after the given UTC
 * time, or, for passes stored without arrival_time_utc, arrivalTime at or after the given fallback
 * mark. Guest passes are those created by a guest; a user sees its own passes and the guest ones.
 */
public interface BoardingPassDbSqlDelightModel {
  /**
   * Named both in the SQL text and in the TableSet given to every query and statement here.
   */
  String TABLE_NAME = "boarding_pass";

  /**
   * Two placeholders, bound in this order: the UTC bound, then the local bound. When a pass has
   * arrival_time_utc stored, that column alone decides, whatever its arrivalTime. arrivalTime is
   * compared only when arrival_time_utc is NULL.
   */
  String ACTIVE = "(arrival_time_utc >= ? OR (arrival_time_utc IS NULL AND arrivalTime >= ?))";

  /**
   * Complement of ACTIVE: for the same two bounds, a row whose deciding column is non-null matches
   * exactly one of the two fragments. The placeholder order is the same as in ACTIVE.
   */
  String INACTIVE = "(arrival_time_utc < ? OR (arrival_time_utc IS NULL AND arrivalTime < ?))";

  /**
   * Takes no placeholder, so the guest queries bind only the two time bounds before their listed
   * values.
   */
  String GUEST = "created_by_guest = 1";

  /**
   * One placeholder, for user_id, which is bound right after the two time bounds. Passes created
   * by a guest match for every user_id.
   */
  String USER = "(user_id = ? OR created_by_guest = 1)";

  /**
   * Receives the 32 column values in table order, and Mapper calls it once per row. Any
   * constructor with the same parameter order can serve as the Creator.
   */
  interface Creator<T extends BoardingPassDbSqlDelightModel> {
    T create(
        String _id,
        String passengerId,
        String passengerParentId,
        String segmentId,
        String barcode2dMsg,
        String pnr,
        String departurePortCodeLat,
        String arrivalPortCodeLat,
        String departurePortName,
        String arrivalPortName,
        String departureCityName,
        String arrivalCityName,
        String passengerFullName,
        String passengerLastName,
        String passengerDocumentNumber,
        String firstSeatNumberLat,
        Integer luggageWeight,
        LocalDateTime departureTime,
        LocalDateTime boardingOpenTime,
        LocalDateTime boardingCloseTime,
        LocalDateTime arrivalTime,
        String airlineLat,
        String flightNumber,
        String gate,
        String eticketNumber,
        String user_id,
        boolean created_by_guest,
        LocalDateTime arrival_time_utc,
        String rloc,
        boolean is_priority_boarding,
        String brend_lat,
        BoardingPassServiceType boarding_pass_service_type);
  }

  /**
   * Each select_* Mapper method returns a new Mapper over the same Factory, so every SELECT *
   * query decodes its rows the same way.
   */
  final class Mapper<T extends BoardingPassDbSqlDelightModel> implements RowMapper<T> {
    private final Factory<T> boardingPassFactory;

    public Mapper(Factory<T> boardingPassFactory) {
      this.boardingPassFactory = boardingPassFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // Cursor indexes start at 0 and follow the column order. Columns 0, 1, 3, 17 and 20 are read
      // without an isNull check; Insert_or_replace binds these without a null branch. Every other
      // column turns NULL into a null argument. Flags are read as equal to 1, so 1 gives true and
      // any other value gives false.
      return boardingPassFactory.creator.create(
          cursor.getString(0),
          cursor.getString(1),
          cursor.isNull(2) ? null : cursor.getString(2),
          cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.isNull(5) ? null : cursor.getString(5),
          cursor.isNull(6) ? null : cursor.getString(6),
          cursor.isNull(7) ? null : cursor.getString(7),
          cursor.isNull(8) ? null : cursor.getString(8),
          cursor.isNull(9) ? null : cursor.getString(9),
          cursor.isNull(10) ? null : cursor.getString(10),
          cursor.isNull(11) ? null : cursor.getString(11),
          cursor.isNull(12) ? null : cursor.getString(12),
          cursor.isNull(13) ? null : cursor.getString(13),
          cursor.isNull(14) ? null : cursor.getString(14),
          cursor.isNull(15) ? null : cursor.getString(15),
          cursor.isNull(16) ? null : cursor.getInt(16),
          boardingPassFactory.departureTimeAdapter.decode(cursor.getLong(17)),
          cursor.isNull(18) ? null : boardingPassFactory.boardingOpenTimeAdapter.decode(cursor.getLong(18)),
          cursor.isNull(19) ? null : boardingPassFactory.boardingCloseTimeAdapter.decode(cursor.getLong(19)),
          boardingPassFactory.arrivalTimeAdapter.decode(cursor.getLong(20)),
          cursor.isNull(21) ? null : cursor.getString(21),
          cursor.isNull(22) ? null : cursor.getString(22),
          cursor.isNull(23) ? null : cursor.getString(23),
          cursor.isNull(24) ? null : cursor.getString(24),
          cursor.isNull(25) ? null : cursor.getString(25),
          cursor.getInt(26) == 1,
          cursor.isNull(27) ? null : boardingPassFactory.arrival_time_utcAdapter.decode(cursor.getLong(27)),
          cursor.isNull(28) ? null : cursor.getString(28),
          cursor.getInt(29) == 1,
          cursor.isNull(30) ? null : cursor.getString(30),
          cursor.isNull(31) ? null : boardingPassFactory.boarding_pass_service_typeAdapter.decode(cursor.getString(31))
      );
    }
  }

  /**
   * Writes one full row. On a unique-constraint conflict, SQLite deletes the old row and inserts
   * this one, so storing a row with an existing key replaces that row.
   */
  final class Insert_or_replace extends SqlDelightStatement {
    private final Factory<? extends BoardingPassDbSqlDelightModel> boardingPassFactory;

    public Insert_or_replace(SupportSQLiteDatabase database,
        Factory<? extends BoardingPassDbSqlDelightModel> boardingPassFactory) {
      // The statement is compiled once, in the constructor. Because it names no columns, its 32
      // placeholders take the values in the table's column order.
      super(TABLE_NAME, database.compileStatement("INSERT OR REPLACE\n"
          + "INTO boarding_pass\n"
          + "VALUES " + QuestionMarks.ofSize(32)));
      this.boardingPassFactory = boardingPassFactory;
    }

    /**
     * Parameters follow the Creator and table order. Placeholders are 1-based, so each value goes
     * to its Mapper cursor index plus one: for example, luggageWeight is read at index 16 and
     * bound at 17.
     */
    public void bind(
        String _id,
        String passengerId,
        String passengerParentId,
        String segmentId,
        String barcode2dMsg,
        String pnr,
        String departurePortCodeLat,
        String arrivalPortCodeLat,
        String departurePortName,
        String arrivalPortName,
        String departureCityName,
        String arrivalCityName,
        String passengerFullName,
        String passengerLastName,
        String passengerDocumentNumber,
        String firstSeatNumberLat,
        Integer luggageWeight,
        LocalDateTime departureTime,
        LocalDateTime boardingOpenTime,
        LocalDateTime boardingCloseTime,
        LocalDateTime arrivalTime,
        String airlineLat,
        String flightNumber,
        String gate,
        String eticketNumber,
        String user_id,
        boolean created_by_guest,
        LocalDateTime arrival_time_utc,
        String rloc,
        boolean is_priority_boarding,
        String brend_lat,
        BoardingPassServiceType boarding_pass_service_type) {
      bindString(1, _id);
      bindString(2, passengerId);
      // A null value is bound as NULL, which Mapper turns back into null.
      if (passengerParentId == null) {
        bindNull(3);
      } else {
        bindString(3, passengerParentId);
      }
      bindString(4, segmentId);
      if (barcode2dMsg == null) {
        bindNull(5);
      } else {
        bindString(5, barcode2dMsg);
      }
      if (pnr == null) {
        bindNull(6);
      } else {
        bindString(6, pnr);
      }
      if (departurePortCodeLat == null) {
        bindNull(7);
      } else {
        bindString(7, departurePortCodeLat);
      }
      if (arrivalPortCodeLat == null) {
        bindNull(8);
      } else {
        bindString(8, arrivalPortCodeLat);
      }
      if (departurePortName == null) {
        bindNull(9);
      } else {
        bindString(9, departurePortName);
      }
      if (arrivalPortName == null) {
        bindNull(10);
      } else {
        bindString(10, arrivalPortName);
      }
      if (departureCityName == null) {
        bindNull(11);
      } else {
        bindString(11, departureCityName);
      }
      if (arrivalCityName == null) {
        bindNull(12);
      } else {
        bindString(12, arrivalCityName);
      }
      if (passengerFullName == null) {
        bindNull(13);
      } else {
        bindString(13, passengerFullName);
      }
      if (passengerLastName == null) {
        bindNull(14);
      } else {
        bindString(14, passengerLastName);
      }
      if (passengerDocumentNumber == null) {
        bindNull(15);
      } else {
        bindString(15, passengerDocumentNumber);
      }
      if (firstSeatNumberLat == null) {
        bindNull(16);
      } else {
        bindString(16, firstSeatNumberLat);
      }
      if (luggageWeight == null) {
        bindNull(17);
      } else {
        bindLong(17, luggageWeight);
      }
      // departureTime and arrivalTime have no null branch: they are always encoded through their
      // adapters, which matches Mapper's unchecked reads at indexes 17 and 20.
      bindLong(18, boardingPassFactory.departureTimeAdapter.encode(departureTime));
      if (boardingOpenTime == null) {
        bindNull(19);
      } else {
        bindLong(19, boardingPassFactory.boardingOpenTimeAdapter.encode(boardingOpenTime));
      }
      if (boardingCloseTime == null) {
        bindNull(20);
      } else {
        bindLong(20, boardingPassFactory.boardingCloseTimeAdapter.encode(boardingCloseTime));
      }
      bindLong(21, boardingPassFactory.arrivalTimeAdapter.encode(arrivalTime));
      if (airlineLat == null) {
        bindNull(22);
      } else {
        bindString(22, airlineLat);
      }
      if (flightNumber == null) {
        bindNull(23);
      } else {
        bindString(23, flightNumber);
      }
      if (gate == null) {
        bindNull(24);
      } else {
        bindString(24, gate);
      }
      if (eticketNumber == null) {
        bindNull(25);
      } else {
        bindString(25, eticketNumber);
      }
      if (user_id == null) {
        bindNull(26);
      } else {
        bindString(26, user_id);
      }
      // Stored as 1 or 0. Mapper and the GUEST and USER fragments test this value with = 1.
      bindLong(27, created_by_guest ? 1 : 0);
      if (arrival_time_utc == null) {
        bindNull(28);
      } else {
        bindLong(28, boardingPassFactory.arrival_time_utcAdapter.encode(arrival_time_utc));
      }
      if (rloc == null) {
        bindNull(29);
      } else {
        bindString(29, rloc);
      }
      bindLong(30, is_priority_boarding ? 1 : 0);
      if (brend_lat == null) {
        bindNull(31);
      } else {
        bindString(31, brend_lat);
      }
      if (boarding_pass_service_type == null) {
        bindNull(32);
      } else {
        // Stored as the text its adapter produces, and decoded by the same adapter in Mapper.
        bindString(32, boardingPassFactory.boarding_pass_service_typeAdapter.encode(boarding_pass_service_type));
      }
    }
  }

  /**
   * Mapper and Insert_or_replace use the same instance, so each column is encoded on write and
   * decoded on read by the same final adapter field.
   */
  final class Factory<T extends BoardingPassDbSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * Each LocalDateTime adapter turns a time into the long stored in its column and back. times
     * also uses the arrival ones to encode query bounds.
     */
    public final ColumnAdapter<LocalDateTime, Long> departureTimeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> boardingOpenTimeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> boardingCloseTimeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> arrivalTimeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> arrival_time_utcAdapter;

    public final ColumnAdapter<BoardingPassServiceType, String> boarding_pass_service_typeAdapter;

    public Factory(Creator<T> creator,
        ColumnAdapter<LocalDateTime, Long> departureTimeAdapter,
        ColumnAdapter<LocalDateTime, Long> boardingOpenTimeAdapter,
        ColumnAdapter<LocalDateTime, Long> boardingCloseTimeAdapter,
        ColumnAdapter<LocalDateTime, Long> arrivalTimeAdapter,
        ColumnAdapter<LocalDateTime, Long> arrival_time_utcAdapter,
        ColumnAdapter<BoardingPassServiceType, String> boarding_pass_service_typeAdapter) {
      this.creator = creator;
      this.departureTimeAdapter = departureTimeAdapter;
      this.boardingOpenTimeAdapter = boardingOpenTimeAdapter;
      this.boardingCloseTimeAdapter = boardingCloseTimeAdapter;
      this.arrivalTimeAdapter = arrivalTimeAdapter;
      this.arrival_time_utcAdapter = arrival_time_utcAdapter;
      this.boarding_pass_service_typeAdapter = boarding_pass_service_typeAdapter;
    }

    /**
     * Selects one flag for one pass. The result has no rows when no pass has that _id.
     */
    public SqlDelightQuery is_created_by_guest(String _id) {
      return new Query("SELECT created_by_guest\nFROM boarding_pass\nWHERE _id = ?", _id);
    }

    public RowMapper<Boolean> is_created_by_guestMapper() {
      return new RowMapper<Boolean>() {
        @Override
        public Boolean map(Cursor cursor) {
          // Reads only the single selected column: 1 gives true and anything else gives false.
          return cursor.getInt(0) == 1;
        }
      };
    }

    public SqlDelightQuery select_by_ticket_numbers(String[] eticketNumber) {
      // Casting to Object[] makes the array itself the argument list, so each ticket number binds
      // to its own placeholder. For example, three numbers give IN (?,?,?) and arguments 1 to 3.
      return new Query("SELECT *\nFROM boarding_pass\nWHERE eticketNumber IN " + QuestionMarks.ofSize(eticketNumber.length),
          (Object[]) eticketNumber);
    }

    /**
     * Every select_* query selects *, so each returns a Mapper that reads all 32 columns.
     */
    public Mapper<T> select_by_ticket_numbersMapper() {
      return new Mapper<>(this);
    }

    public SqlDelightQuery select_by_booking_info(String segmentId) {
      return new Query("SELECT *\nFROM boarding_pass\nWHERE segmentId = ?", segmentId);
    }

    public Mapper<T> select_by_booking_infoMapper() {
      return new Mapper<>(this);
    }

    public SqlDelightQuery select_guest_journey_end_time_after_or_equal(LocalDateTime arrival_time_utc,
        LocalDateTime arrivalTime, String[] eticketNumber) {
      // Placeholders in order: the two ACTIVE bounds, then one per ticket number; GUEST adds none.
      // Rows are sorted by stored departureTime, earliest first.
      return new Query("SELECT *\nFROM boarding_pass\nWHERE " + ACTIVE + " AND " + GUEST
          + " AND eticketNumber IN " + QuestionMarks.ofSize(eticketNumber.length)
          + "\nORDER BY departureTime ASC",
          times(arrival_time_utc, arrivalTime), eticketNumber);
    }

    public Mapper<T> select_guest_journey_end_time_after_or_equalMapper() {
      return new Mapper<>(this);
    }

    public SqlDelightQuery select_user_journey_end_time_after_or_equal(LocalDateTime arrival_time_utc,
        LocalDateTime arrivalTime, String user_id, String[] eticketNumber) {
      // Worked binding with three ticket numbers: the SQL has 2 + 1 + 3 = 6 placeholders. times
      // returns [UTC bound, local bound, user_id], and Query appends the three numbers, so all six
      // line up.
      return new Query("SELECT *\nFROM boarding_pass\nWHERE " + ACTIVE + " AND " + USER
          + " AND eticketNumber IN " + QuestionMarks.ofSize(eticketNumber.length)
          + "\nORDER BY departureTime ASC",
          times(arrival_time_utc, arrivalTime, user_id), eticketNumber);
    }

    public Mapper<T> select_user_journey_end_time_after_or_equalMapper() {
      return new Mapper<>(this);
    }

    public SqlDelightQuery select_all_guest_by_eticket_not_in(LocalDateTime arrival_time_utc,
        LocalDateTime arrivalTime, String[] eticketNumber) {
      // The IS NULL branch keeps passes that have no ticket number. In SQL, NOT IN with a NULL
      // eticketNumber yields NULL, which would drop those rows. Rows are sorted latest departure
      // first.
      return new Query("SELECT *\nFROM boarding_pass\nWHERE " + INACTIVE + " AND " + GUEST
          + " AND (eticketNumber IS NULL OR eticketNumber NOT IN " + QuestionMarks.ofSize(eticketNumber.length) + ")"
          + "\nORDER BY departureTime DESC",
          times(arrival_time_utc, arrivalTime), eticketNumber);
    }

    public Mapper<T> select_all_guest_by_eticket_not_inMapper() {
      return new Mapper<>(this);
    }

    public SqlDelightQuery select_all_user_by_eticket_not_in(LocalDateTime arrival_time_utc,
        LocalDateTime arrivalTime, String user_id, String[] eticketNumber) {
      // Same as the guest form, with user_id bound after the two INACTIVE bounds.
      return new Query("SELECT *\nFROM boarding_pass\nWHERE " + INACTIVE + " AND " + USER
          + " AND (eticketNumber IS NULL OR eticketNumber NOT IN " + QuestionMarks.ofSize(eticketNumber.length) + ")"
          + "\nORDER BY departureTime DESC",
          times(arrival_time_utc, arrivalTime, user_id), eticketNumber);
    }

    public Mapper<T> select_all_user_by_eticket_not_inMapper() {
      return new Mapper<>(this);
    }

    public SqlDelightQuery count_guest_journey_end_time_before(LocalDateTime arrival_time_utc,
        LocalDateTime arrivalTime) {
      // No list follows the fragments, so an empty String array is passed and only the two time
      // bounds are bound. countMapper reads the single COUNT(*) row.
      return new Query("SELECT COUNT(*)\nFROM boarding_pass\nWHERE " + INACTIVE + " AND " + GUEST,
          times(arrival_time_utc, arrivalTime), new String[0]);
    }

    public RowMapper<Long> count_guest_journey_end_time_beforeMapper() {
      return countMapper();
    }

    public SqlDelightQuery count_user_journey_end_time_before(LocalDateTime arrival_time_utc,
        LocalDateTime arrivalTime, String user_id) {
      // Binds three arguments: the two time bounds, then user_id.
      return new Query("SELECT COUNT(*)\nFROM boarding_pass\nWHERE " + INACTIVE + " AND " + USER,
          times(arrival_time_utc, arrivalTime, user_id), new String[0]);
    }

    public RowMapper<Long> count_user_journey_end_time_beforeMapper() {
      return countMapper();
    }

    public SqlDelightQuery count_guest_journey_end_time_after_or_equal(LocalDateTime arrival_time_utc,
        LocalDateTime arrivalTime, String[] eticketNumber) {
      // Counts the rows that select_guest_journey_end_time_after_or_equal returns for the same
      // arguments, without sorting them.
      return new Query("SELECT COUNT(*)\nFROM boarding_pass\nWHERE " + ACTIVE + " AND " + GUEST
          + " AND eticketNumber IN " + QuestionMarks.ofSize(eticketNumber.length),
          times(arrival_time_utc, arrivalTime), eticketNumber);
    }

    public RowMapper<Long> count_guest_journey_end_time_after_or_equalMapper() {
      return countMapper();
    }

    public SqlDelightQuery count_user_journey_end_time_after_or_equal(LocalDateTime arrival_time_utc,
        LocalDateTime arrivalTime, String user_id, String[] eticketNumber) {
      // Counts the rows that select_user_journey_end_time_after_or_equal returns for the same
      // arguments.
      return new Query("SELECT COUNT(*)\nFROM boarding_pass\nWHERE " + ACTIVE + " AND " + USER
          + " AND eticketNumber IN " + QuestionMarks.ofSize(eticketNumber.length),
          times(arrival_time_utc, arrivalTime, user_id), eticketNumber);
    }

    public RowMapper<Long> count_user_journey_end_time_after_or_equalMapper() {
      return countMapper();
    }

    /**
     * Only the SQL text and table are used: the caller passes user_id and then the ticket
     * numbers, in placeholder order.
     */
    public SqlDelightQuery update_by_eticket_number(String user_id, String[] eticketNumber) {
      // The placeholder count follows eticketNumber.length. For example, two ticket numbers give
      // IN (?,?), so the caller binds three values in all.
      return new SqlDelightQuery("UPDATE boarding_pass\nSET user_id = ?\nWHERE eticketNumber IN "
          + QuestionMarks.ofSize(eticketNumber.length), new TableSet(TABLE_NAME));
    }

    /**
     * Only the SQL text and table are used: the caller passes segmentId and then the passenger
     * ids, in placeholder order.
     */
    public SqlDelightQuery delete_by_passenger_ids(String segmentId, String[] passengerId) {
      return new SqlDelightQuery("DELETE FROM boarding_pass\nWHERE segmentId = ? AND passengerId IN "
          + QuestionMarks.ofSize(passengerId.length), new TableSet(TABLE_NAME));
    }

    /**
     * Only the SQL text and table are used: the caller passes segmentId, the two time bounds in
     * their column form and then the passenger ids, in placeholder order.
     */
    public SqlDelightQuery delete_by_passenger_ids_and_end_time_after_or_equal(String segmentId,
        LocalDateTime arrival_time_utc, LocalDateTime arrivalTime, String[] passengerId) {
      // Placeholders: segmentId, the two ACTIVE bounds, then one per passenger id. With two ids,
      // that is five in all.
      return new SqlDelightQuery("DELETE FROM boarding_pass\nWHERE segmentId = ? AND " + ACTIVE
          + " AND passengerId IN " + QuestionMarks.ofSize(passengerId.length), new TableSet(TABLE_NAME));
    }

    /**
     * The two time bounds in their column form, followed by user_id for the user queries.
     */
    private Object[] times(LocalDateTime arrival_time_utc, LocalDateTime arrivalTime, String... user_id) {
      // Sized for the two bounds plus however many user ids are passed: none for the guest
      // queries, one for the user queries.
      Object[] result = new Object[2 + user_id.length];
      // Encoded with the same adapters that write the columns, so SQL compares stored values. The
      // resulting Longs are what make Query bind these with bindLong.
      result[0] = arrival_time_utcAdapter.encode(arrival_time_utc);
      result[1] = arrivalTimeAdapter.encode(arrivalTime);
      for (int i = 0; i < user_id.length; i++) result[2 + i] = user_id[i];
      return result;
    }

    /**
     * Reads column 0 of the single COUNT(*) row. Each count_* Mapper method returns a fresh
     * instance.
     */
    private RowMapper<Long> countMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }
  }

  /**
   * A query over boarding_pass whose arguments are bound in placeholder order: the leading ones
   * (time bounds and user_id), then the listed values. A null argument is bound as NULL.
   */
  final class Query extends SqlDelightQuery {
    private final Object[] args;

    /**
     * Keeps the arguments as given. This form serves the single-_id and single-segmentId queries
     * and the ticket-number array cast to Object[].
     */
    Query(String sql, Object... args) {
      super(sql, new TableSet(TABLE_NAME));
      this.args = args;
    }

    /**
     * Joins the leading arguments and the listed values into one array, leading ones first. For
     * example, [a, b, c] and [x, y] become [a, b, c, x, y], bound to placeholders 1 to 5.
     */
    Query(String sql, Object[] leading, String[] values) {
      super(sql, new TableSet(TABLE_NAME));
      args = new Object[leading.length + values.length];
      System.arraycopy(leading, 0, args, 0, leading.length);
      System.arraycopy(values, 0, args, leading.length, values.length);
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
      for (int i = 0; i < args.length; i++) {
        Object arg = args[i];
        // Placeholders are 1-based, hence i + 1.
        if (arg == null) {
          program.bindNull(i + 1);
        } else if (arg instanceof Long) {
          program.bindLong(i + 1, (Long) arg);
        } else {
          program.bindString(i + 1, arg.toString());
        }
      }
    }
  }
}
