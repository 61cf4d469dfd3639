/*
 * Declares the SQL statements, queries and row mappers for a `tickets` table of orders, using
 * SqlDelight on the Android support SQLite API. Factory holds a Creator and four ColumnAdapters:
 * two turn LocalDateTime into long, two turn string lists into one string. Insert_or_replace and
 * each query that binds a time or a list encode through those adapters, and the mappers decode
 * through them, so writing and reading must share one Factory. Statements are compiled once
 * against a database, then bound and executed; queries keep their arguments and bind them in
 * bindTo when SqlDelight runs them. Columns are written and read by position, so the 20-value
 * insert, Creator.create and Mapper.map must keep the same order.
 */
package ru.ralvodex.utair.data.db.models.orders;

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

import org.threeten.bp.LocalDateTime;

/**
 * Row type built by Creator.create. Only eticketNumbers() is required of it; the other nineteen
 * columns reach an implementation through the create arguments.
 */
public interface OrderDbSqlDelightModel {
    List<String> eticketNumbers();

    /**
     * Compiled once per database and reused through bind-then-execute. It removes every row whose
     * orderId equals the bound value exactly; the "tickets" name passed to super tells SqlDelight
     * which table the statement changes.
     */
    public static final class Delete_by_id extends SqlDelightStatement {
        public Delete_by_id(SupportSQLiteDatabase database) {
            super("tickets", database.compileStatement( ""
        + "DELETE\n"
                + "FROM tickets\n"
                + "WHERE orderId = ?"));
        }

        /**
         * orderId has no null branch here, so callers pass a non-null id.
         */
        public void bind(String orderId) {
            bindString(1, orderId);
        }
    }

    public static final class Insert_or_replace extends SqlDelightStatement {
        /**
         * Used only for its adapters, which encode the two times and the two lists in bind.
         */
        private final Factory<? extends OrderDbSqlDelightModel> orderDbSqlDelightModelFactory;

        public Insert_or_replace(SupportSQLiteDatabase database,
                Factory<? extends OrderDbSqlDelightModel> orderDbSqlDelightModelFactory) {
            // The VALUES list names no columns, so the 20 placeholders fill the table's columns in
            // their declared order. bind must follow that order, and Mapper reads values back at
            // the same positions.
            super("tickets", database.compileStatement( ""
        + "INSERT OR REPLACE\n"
                + "INTO tickets\n"
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
            this.orderDbSqlDelightModelFactory = orderDbSqlDelightModelFactory;
        }

        public void bind(String orderId, String tripType, String flightNumbers,
                String departureCityName, String arrivalCityName, LocalDateTime journeyStartTime,
                LocalDateTime journeyEndTime, boolean empty, String bookingIdentifier,
                String passengerLastName, String currentSegmentId, List<String> eticketNumbers,
                Boolean is_successful, String failed_status_message,
                String stand_by_notification_due, List<String> stand_by_times_list, String user_id,
                boolean created_by_guest, String rloc, boolean service_sell_disable) {
            // These five strings have no null branch here, unlike bookingIdentifier and the later
            // nullable columns, so callers pass non-null values.
            bindString(1, orderId);
            bindString(2, tripType);
            bindString(3, flightNumbers);
            bindString(4, departureCityName);
            bindString(5, arrivalCityName);
            // Times are stored as the longs the factory's adapters produce. The queries below
            // compare and sort on these longs, so those comparisons follow time order only if the
            // encoding grows with time.
            bindLong(6, orderDbSqlDelightModelFactory.journeyStartTimeAdapter.encode(journeyStartTime));
            bindLong(7, orderDbSqlDelightModelFactory.journeyEndTimeAdapter.encode(journeyEndTime));
            // empty is stored as 1 or 0. The after_or_equal queries test empty = 1 to keep such
            // rows whatever their end time is.
            bindLong(8, empty ? 1L : 0L);
            if (bookingIdentifier == null) {
                bindNull(9);
            } else {
                bindString(9, bookingIdentifier);
            }
            if (passengerLastName == null) {
                bindNull(10);
            } else {
                bindString(10, passengerLastName);
            }
            if (currentSegmentId == null) {
                bindNull(11);
            } else {
                bindString(11, currentSegmentId);
            }
            if (eticketNumbers == null) {
                bindNull(12);
            } else {
                // The list is stored as one encoded string. select_by_ticket_number later matches
                // a list encoded by this same adapter against it with LIKE.
                bindString(12, orderDbSqlDelightModelFactory.eticketNumbersAdapter.encode(eticketNumbers));
            }
            // is_successful is three-state: NULL, 0 or 1. Mapper gives back null for NULL.
            if (is_successful == null) {
                bindNull(13);
            } else {
                bindLong(13, is_successful ? 1L : 0L);
            }
            if (failed_status_message == null) {
                bindNull(14);
            } else {
                bindString(14, failed_status_message);
            }
            if (stand_by_notification_due == null) {
                bindNull(15);
            } else {
                bindString(15, stand_by_notification_due);
            }
            if (stand_by_times_list == null) {
                bindNull(16);
            } else {
                // A null list is stored as NULL and read back as null, not as an empty list; a
                // non-null list goes through stand_by_times_listAdapter.
                bindString(16, orderDbSqlDelightModelFactory.stand_by_times_listAdapter.encode(stand_by_times_list));
            }
            if (user_id == null) {
                bindNull(17);
            } else {
                bindString(17, user_id);
            }
            // Rows with 1 here are the rows the guest queries and Delete_guest_with_id_prefix
            // select. The user queries also include them through OR created_by_guest = 1.
            bindLong(18, created_by_guest ? 1L : 0L);
            if (rloc == null) {
                bindNull(19);
            } else {
                bindString(19, rloc);
            }
            // Like empty and created_by_guest, this flag has no null branch, so the column always
            // gets 0 or 1.
            bindLong(20, service_sell_disable ? 1L : 0L);
        }
    }

    /**
     * Deletes one user's rows whose orderId matches a LIKE pattern.
     */
    public static final class Delete_user_with_id_prefix extends SqlDelightStatement {
        public Delete_user_with_id_prefix(SupportSQLiteDatabase database) {
            super("tickets", database.compileStatement( ""
        + "DELETE\n"
                + "FROM tickets\n"
                + "WHERE (orderId LIKE ?) AND user_id = ?"));
        }

        /**
         * orderId is used as a LIKE pattern just as given, so a prefix match needs the caller to
         * append %. For example, "AB%" removes "AB1" and "AB22", while "AB" alone removes only an
         * id equal to AB (SQLite LIKE ignores ASCII case). A null user_id binds NULL, and user_id
         * = NULL is never true, so nothing is deleted.
         */
        public void bind(String orderId, String user_id) {
            bindString(1, orderId);
            if (user_id == null) {
                bindNull(2);
            } else {
                bindString(2, user_id);
            }
        }
    }

    /**
     * Same LIKE pattern rule as the user variant, limited to rows with created_by_guest = 1.
     * user_id is not tested, so guest rows match whatever user id they hold.
     */
    public static final class Delete_guest_with_id_prefix extends SqlDelightStatement {
        public Delete_guest_with_id_prefix(SupportSQLiteDatabase database) {
            super("tickets", database.compileStatement( ""
        + "DELETE\n"
                + "FROM tickets\n"
                + "WHERE (orderId LIKE ?) AND created_by_guest = 1"));
        }

        /**
         * The pattern is bound with no null branch, so callers pass a non-null value.
         */
        public void bind(String orderId) {
            bindString(1, orderId);
        }
    }

    /**
     * Builds the query objects and the mappers for the tickets table. Each query method returns a
     * new object that holds its arguments; nothing runs until the caller executes it, and bindTo
     * binds the arguments at that point.
     */
    public static final class Factory<T extends OrderDbSqlDelightModel> {
        public final Creator<T> creator;

        public final ColumnAdapter<LocalDateTime, Long> journeyStartTimeAdapter;

        public final ColumnAdapter<LocalDateTime, Long> journeyEndTimeAdapter;

        public final ColumnAdapter<List<String>, String> eticketNumbersAdapter;

        public final ColumnAdapter<List<String>, String> stand_by_times_listAdapter;

        public Factory(Creator<T> creator,
                ColumnAdapter<LocalDateTime, Long> journeyStartTimeAdapter,
                ColumnAdapter<LocalDateTime, Long> journeyEndTimeAdapter,
                ColumnAdapter<List<String>, String> eticketNumbersAdapter,
                ColumnAdapter<List<String>, String> stand_by_times_listAdapter) {
            this.creator = creator;
            this.journeyStartTimeAdapter = journeyStartTimeAdapter;
            this.journeyEndTimeAdapter = journeyEndTimeAdapter;
            this.eticketNumbersAdapter = eticketNumbersAdapter;
            this.stand_by_times_listAdapter = stand_by_times_listAdapter;
        }

        /**
         * Takes no parameters, so a plain SqlDelightQuery with no bindTo override is enough. Each
         * row holds only orderId and is read with select_all_idsMapper.
         */
        public SqlDelightQuery select_all_ids() {
            return new SqlDelightQuery( ""
                + "SELECT orderId\n"
                + "FROM tickets", new TableSet("tickets"));
        }

        public SqlDelightQuery select_by_id(String orderId) {
            return new Select_by_idQuery(orderId);
        }

        public SqlDelightQuery select_by_rloc(String rloc) {
            return new Select_by_rlocQuery(rloc);
        }

        /**
         * The whole list is encoded with eticketNumbersAdapter and used as a LIKE pattern against
         * the stored encoded column. Whether one number finds an order that holds several depends
         * on that encoding and on any % or _ it produces.
         */
        public SqlDelightQuery select_by_ticket_number(List<String> eticketNumbers) {
            return new Select_by_ticket_numberQuery(eticketNumbers);
        }

        public SqlDelightQuery select_all_user_eticket_numbers(String user_id) {
            return new Select_all_user_eticket_numbersQuery(user_id);
        }

        /**
         * Rows whose eticketNumbers is NULL are filtered out here, yet the matching mapper still
         * checks for NULL before it decodes.
         */
        public SqlDelightQuery select_all_guest_eticket_numbers() {
            return new SqlDelightQuery( ""
                + "SELECT eticketNumbers\n"
                + "FROM tickets\n"
                + "WHERE created_by_guest = 1 AND eticketNumbers IS NOT NULL", new TableSet("tickets"));
        }

        /**
         * The _ids variants return only orderId, rloc and passengerLastName. Read them with
         * Select_user_journey_end_time_after_or_equal_idsMapper, not with Mapper, which reads all
         * 20 columns by position.
         */
        public SqlDelightQuery select_user_journey_end_time_after_or_equal_ids(
                LocalDateTime journeyEndTime, String user_id) {
            return new Select_user_journey_end_time_after_or_equal_idsQuery(journeyEndTime, user_id);
        }

        public SqlDelightQuery select_guest_journey_end_time_after_or_equal_ids(
                LocalDateTime journeyEndTime) {
            return new Select_guest_journey_end_time_after_or_equal_idsQuery(journeyEndTime);
        }

        /**
         * The user variants keep rows where user_id equals the argument or created_by_guest = 1,
         * so a user also sees guest rows. With a null user_id only guest rows remain.
         */
        public SqlDelightQuery select_user_journey_end_time_after_or_equal(
                LocalDateTime journeyEndTime, String user_id) {
            return new Select_user_journey_end_time_after_or_equalQuery(journeyEndTime, user_id);
        }

        public SqlDelightQuery select_guest_journey_end_time_after_or_equal(
                LocalDateTime journeyEndTime) {
            return new Select_guest_journey_end_time_after_or_equalQuery(journeyEndTime);
        }

        /**
         * The "before" queries use a strict < on journeyEndTime, and the "after_or_equal" queries
         * use >= or empty = 1. For one time argument a non-empty row lands in exactly one group,
         * but an empty row whose end time is earlier than the argument lands in both.
         */
        public SqlDelightQuery select_guest_journey_end_time_before(LocalDateTime journeyEndTime) {
            return new Select_guest_journey_end_time_beforeQuery(journeyEndTime);
        }

        public SqlDelightQuery select_user_journey_end_time_before(LocalDateTime journeyEndTime,
                String user_id) {
            return new Select_user_journey_end_time_beforeQuery(journeyEndTime, user_id);
        }

        /**
         * Unlike the other time queries, this one has no user, guest, rloc or passengerLastName
         * filter, and it can return NULL eticketNumbers, which its mapper turns into null.
         */
        public SqlDelightQuery select_all_eticket_numbers_journey_end_time_before(
                LocalDateTime journeyEndTime) {
            return new Select_all_eticket_numbers_journey_end_time_beforeQuery(journeyEndTime);
        }

        /**
         * Uses the same filter as select_guest_journey_end_time_before without the ordering, so
         * the count equals that query's row count for the same argument.
         */
        public SqlDelightQuery count_guest_journey_end_time_before(LocalDateTime journeyEndTime) {
            return new Count_guest_journey_end_time_beforeQuery(journeyEndTime);
        }

        public SqlDelightQuery count_user_journey_end_time_before(LocalDateTime journeyEndTime,
                String user_id) {
            return new Count_user_journey_end_time_beforeQuery(journeyEndTime, user_id);
        }

        public SqlDelightQuery is_created_by_guest(String orderId) {
            return new Is_created_by_guestQuery(orderId);
        }

        /**
         * Takes an array rather than a List; the array's length sets how many IN placeholders the
         * SQL gets when the query is built.
         */
        public SqlDelightQuery set_user_id(String user_id, String[] orderId) {
            return new Set_user_idQuery(user_id, orderId);
        }

        public RowMapper<String> select_all_idsMapper() {
            return new RowMapper<String>() {
                @Override
                public String map(Cursor cursor) {
                    // Reads column 0 only, the single orderId column of select_all_ids.
                    return cursor.getString(0);
                }
            };
        }

        /**
         * Each of these mapper methods returns a new Mapper over this factory. They are
         * interchangeable, because every query they serve selects all columns with SELECT *.
         */
        public Mapper<T> select_by_idMapper() {
            return new Mapper<T>(this);
        }

        public Mapper<T> select_by_rlocMapper() {
            return new Mapper<T>(this);
        }

        public Mapper<T> select_by_ticket_numberMapper() {
            return new Mapper<T>(this);
        }

        public RowMapper<List<String>> select_all_user_eticket_numbersMapper() {
            return new RowMapper<List<String>>() {
                @Override
                public List<String> map(Cursor cursor) {
                    // isNull is checked first, so decode only ever receives a stored non-NULL
                    // string.
                    return cursor.isNull(0) ? null : Factory.this.eticketNumbersAdapter.decode(cursor.getString(0));
                }
            };
        }

        public RowMapper<List<String>> select_all_guest_eticket_numbersMapper() {
            return new RowMapper<List<String>>() {
                @Override
                public List<String> map(Cursor cursor) {
                    return cursor.isNull(0) ? null : Factory.this.eticketNumbersAdapter.decode(cursor.getString(0));
                }
            };
        }

        public Mapper<T> select_user_journey_end_time_after_or_equalMapper() {
            return new Mapper<T>(this);
        }

        public Mapper<T> select_guest_journey_end_time_after_or_equalMapper() {
            return new Mapper<T>(this);
        }

        public Mapper<T> select_guest_journey_end_time_beforeMapper() {
            return new Mapper<T>(this);
        }

        public Mapper<T> select_user_journey_end_time_beforeMapper() {
            return new Mapper<T>(this);
        }

        public RowMapper<List<String>> select_all_eticket_numbers_journey_end_time_beforeMapper() {
            return new RowMapper<List<String>>() {
                @Override
                public List<String> map(Cursor cursor) {
                    // This query does not exclude NULL eticketNumbers, so this branch can return
                    // null rows to the caller.
                    return cursor.isNull(0) ? null : Factory.this.eticketNumbersAdapter.decode(cursor.getString(0));
                }
            };
        }

        public RowMapper<Long> count_guest_journey_end_time_beforeMapper() {
            return new RowMapper<Long>() {
                @Override
                public Long map(Cursor cursor) {
                    // COUNT(*) always yields exactly one row, so this gives 0 when nothing
                    // matches, never null.
                    return cursor.getLong(0);
                }
            };
        }

        public RowMapper<Long> count_user_journey_end_time_beforeMapper() {
            return new RowMapper<Long>() {
                @Override
                public Long map(Cursor cursor) {
                    return cursor.getLong(0);
                }
            };
        }

        public RowMapper<Boolean> is_created_by_guestMapper() {
            return new RowMapper<Boolean>() {
                @Override
                public Boolean map(Cursor cursor) {
                    // Only a stored 1 gives true. If no row has the orderId, the query returns no
                    // rows and this mapper is never called.
                    return cursor.getInt(0) == 1;
                }
            };
        }

        private final class Set_user_idQuery extends SqlDelightQuery {
            private final String user_id;

            private final String[] orderId;

            /**
             * The SQL mixes a numbered ?1 with plain ? marks in the IN list. SQLite gives each
             * plain ? the next number after the largest used so far, so the list takes 2, 3 and so
             * on. For example, user "u" with ids {"a","b","c"} builds IN (?,?,?) and binds 1=u,
             * 2=a, 3=b, 4=c. A null array throws NullPointerException here.
             */
            Set_user_idQuery(String user_id, String[] orderId) {
                super(""
                    + "UPDATE tickets\n"
                    + "SET user_id = ?1\n"
                    + "WHERE orderId IN " + QuestionMarks.ofSize(orderId.length), new TableSet("tickets"));
                this.user_id = user_id;
                this.orderId = orderId;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                // A null user_id binds NULL, so the matched rows get their user_id cleared.
                if (user_id != null) {
                    program.bindString(1, user_id);
                } else {
                    program.bindNull(1);
                }
                // Starts at 2 because index 1 is user_id. Ids are bound in array order with no
                // null branch, so elements must be non-null.
                int i = 2;
                for (String orderId : this.orderId) {
                    program.bindString(i, orderId);
                    i++;
                }
            }
        }

        /**
         * Returns the flag column of the row with this exact orderId; the id is bound with no null
         * branch.
         */
        private final class Is_created_by_guestQuery extends SqlDelightQuery {
            private final String orderId;

            Is_created_by_guestQuery(String orderId) {
                super(""
                    + "SELECT created_by_guest\n"
                    + "FROM tickets\n"
                    + "WHERE orderId = ?1", new TableSet("tickets"));
                this.orderId = orderId;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindString(1, orderId);
            }
        }

        /**
         * Counts the user's finished orders plus guest ones: end time strictly earlier than the
         * argument, user_id matching or created by a guest, and rloc and passengerLastName both
         * present.
         */
        private final class Count_user_journey_end_time_beforeQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            private final String user_id;

            Count_user_journey_end_time_beforeQuery(LocalDateTime journeyEndTime, String user_id) {
                super(""
                    + "SELECT COUNT(*)\n"
                    + "FROM tickets\n"
                    + "WHERE journeyEndTime < ?1 AND (user_id = ?2 OR created_by_guest = 1) AND (rloc IS NOT NULL) AND (passengerLastName IS NOT NULL)", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
                this.user_id = user_id;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                // The argument is encoded by journeyEndTimeAdapter, the same adapter that wrote
                // the column, so both sides of < use one encoding.
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
                if (user_id != null) {
                    program.bindString(2, user_id);
                } else {
                    // user_id = NULL is never true, so with a null user only guest rows are
                    // counted.
                    program.bindNull(2);
                }
            }
        }

        private final class Count_guest_journey_end_time_beforeQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            Count_guest_journey_end_time_beforeQuery(LocalDateTime journeyEndTime) {
                super(""
                    + "SELECT COUNT(*)\n"
                    + "FROM tickets\n"
                    + "WHERE journeyEndTime < ?1 AND created_by_guest = 1 AND (rloc IS NOT NULL) AND (passengerLastName IS NOT NULL)", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
            }
        }

        /**
         * Binds only the time; rows of every owner come back, including those with NULL
         * eticketNumbers.
         */
        private final class Select_all_eticket_numbers_journey_end_time_beforeQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            Select_all_eticket_numbers_journey_end_time_beforeQuery(
                    LocalDateTime journeyEndTime) {
                super(""
                    + "SELECT eticketNumbers\n"
                    + "FROM tickets\n"
                    + "WHERE journeyEndTime < ?1", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
            }
        }

        /**
         * Past orders of the user and of guests, with the most recently started first.
         */
        private final class Select_user_journey_end_time_beforeQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            private final String user_id;

            Select_user_journey_end_time_beforeQuery(LocalDateTime journeyEndTime, String user_id) {
                super(""
                    + "SELECT *\n"
                    + "FROM tickets\n"
                    + "WHERE journeyEndTime < ?1 AND (user_id = ?2 OR created_by_guest = 1) AND (rloc IS NOT NULL) AND (passengerLastName IS NOT NULL)\n"
                    + "ORDER BY journeyStartTime DESC", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
                this.user_id = user_id;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                // Same encoding rule as in the count query: the bound time and the stored column
                // both come from journeyEndTimeAdapter.
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
                if (user_id != null) {
                    program.bindString(2, user_id);
                } else {
                    program.bindNull(2);
                }
            }
        }

        /**
         * Guest-only form of the user "before" query, with the same strict < and descending
         * start-time order.
         */
        private final class Select_guest_journey_end_time_beforeQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            Select_guest_journey_end_time_beforeQuery(LocalDateTime journeyEndTime) {
                super(""
                    + "SELECT *\n"
                    + "FROM tickets\n"
                    + "WHERE journeyEndTime < ?1 AND created_by_guest = 1 AND (rloc IS NOT NULL) AND (passengerLastName IS NOT NULL)\n"
                    + "ORDER BY journeyStartTime DESC", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
            }
        }

        /**
         * Upcoming or empty guest orders, with the earliest start first. An empty = 1 row is kept
         * even when its end time is already past.
         */
        private final class Select_guest_journey_end_time_after_or_equalQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            Select_guest_journey_end_time_after_or_equalQuery(LocalDateTime journeyEndTime) {
                super(""
                    + "SELECT *\n"
                    + "FROM tickets\n"
                    + "WHERE (journeyEndTime >= ?1 OR empty = 1) AND created_by_guest = 1 AND (rloc IS NOT NULL) AND (passengerLastName IS NOT NULL)\n"
                    + "ORDER BY journeyStartTime ASC", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
            }
        }

        /**
         * User form of the query above. Guest rows are included through OR created_by_guest = 1,
         * and a null user_id leaves only them.
         */
        private final class Select_user_journey_end_time_after_or_equalQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            private final String user_id;

            Select_user_journey_end_time_after_or_equalQuery(LocalDateTime journeyEndTime,
                    String user_id) {
                super(""
                    + "SELECT *\n"
                    + "FROM tickets\n"
                    + "WHERE (journeyEndTime >= ?1 OR empty = 1) AND (user_id = ?2 OR created_by_guest = 1) AND (rloc IS NOT NULL) AND (passengerLastName IS NOT NULL)\n"
                    + "ORDER BY journeyStartTime ASC", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
                this.user_id = user_id;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
                if (user_id != null) {
                    program.bindString(2, user_id);
                } else {
                    program.bindNull(2);
                }
            }
        }

        /**
         * Same filter and order as the guest after_or_equal query, but it selects three columns,
         * so it is read with the _ids mapper.
         */
        private final class Select_guest_journey_end_time_after_or_equal_idsQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            Select_guest_journey_end_time_after_or_equal_idsQuery(LocalDateTime journeyEndTime) {
                super(""
                    + "SELECT orderId, rloc, passengerLastName\n"
                    + "FROM tickets\n"
                    + "WHERE (journeyEndTime >= ?1 OR empty = 1) AND created_by_guest = 1 AND (rloc IS NOT NULL) AND (passengerLastName IS NOT NULL)\n"
                    + "ORDER BY journeyStartTime ASC", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
            }
        }

        /**
         * Same filter and order as the user after_or_equal query, but it selects only orderId,
         * rloc and passengerLastName.
         */
        private final class Select_user_journey_end_time_after_or_equal_idsQuery extends SqlDelightQuery {
            private final LocalDateTime journeyEndTime;

            private final String user_id;

            Select_user_journey_end_time_after_or_equal_idsQuery(LocalDateTime journeyEndTime,
                    String user_id) {
                super(""
                    + "SELECT orderId, rloc, passengerLastName\n"
                    + "FROM tickets\n"
                    + "WHERE (journeyEndTime >= ?1 OR empty = 1) AND (user_id = ?2 OR created_by_guest = 1) AND (rloc IS NOT NULL) AND (passengerLastName IS NOT NULL)\n"
                    + "ORDER BY journeyStartTime ASC", new TableSet("tickets"));
                this.journeyEndTime = journeyEndTime;
                this.user_id = user_id;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindLong(1, journeyEndTimeAdapter.encode(journeyEndTime));
                if (user_id != null) {
                    program.bindString(2, user_id);
                } else {
                    program.bindNull(2);
                }
            }
        }

        /**
         * Only rows with a non-NULL list are returned. A null user_id binds NULL, which matches no
         * row, so it returns nothing.
         */
        private final class Select_all_user_eticket_numbersQuery extends SqlDelightQuery {
            private final String user_id;

            Select_all_user_eticket_numbersQuery(String user_id) {
                super(""
                    + "SELECT eticketNumbers\n"
                    + "FROM tickets\n"
                    + "WHERE user_id = ?1 AND eticketNumbers IS NOT NULL", new TableSet("tickets"));
                this.user_id = user_id;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                if (user_id != null) {
                    program.bindString(1, user_id);
                } else {
                    program.bindNull(1);
                }
            }
        }

        /**
         * LIMIT 1 returns at most one row. With no ORDER BY, which of several matching rows comes
         * back is not fixed.
         */
        private final class Select_by_ticket_numberQuery extends SqlDelightQuery {
            private final List<String> eticketNumbers;

            Select_by_ticket_numberQuery(List<String> eticketNumbers) {
                super(""
                    + "SELECT *\n"
                    + "FROM tickets\n"
                    + "WHERE eticketNumbers LIKE ?1\n"
                    + "LIMIT 1", new TableSet("tickets"));
                this.eticketNumbers = eticketNumbers;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                // A null list binds NULL, and LIKE NULL never matches, so the query returns no
                // rows.
                if (eticketNumbers != null) {
                    program.bindString(1, eticketNumbersAdapter.encode(eticketNumbers));
                } else {
                    program.bindNull(1);
                }
            }
        }

        /**
         * The IS NOT NULL test together with a null argument bound as NULL means a null rloc
         * always returns no rows.
         */
        private final class Select_by_rlocQuery extends SqlDelightQuery {
            private final String rloc;

            Select_by_rlocQuery(String rloc) {
                super(""
                    + "SELECT *\n"
                    + "FROM tickets\n"
                    + "WHERE rloc IS NOT NULL AND rloc = ?1\n"
                    + "LIMIT 1", new TableSet("tickets"));
                this.rloc = rloc;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                if (rloc != null) {
                    program.bindString(1, rloc);
                } else {
                    program.bindNull(1);
                }
            }
        }

        /**
         * Looks up one row by exact orderId; LIMIT 1 caps the result even if several rows share
         * the id. The id is bound with no null branch.
         */
        private final class Select_by_idQuery extends SqlDelightQuery {
            private final String orderId;

            Select_by_idQuery(String orderId) {
                super(""
                    + "SELECT *\n"
                    + "FROM tickets\n"
                    + "WHERE orderId = ?1\n"
                    + "LIMIT 1", new TableSet("tickets"));
                this.orderId = orderId;
            }

            @Override
            public void bindTo(SupportSQLiteProgram program) {
                program.bindString(1, orderId);
            }
        }
    }

    /**
     * Arguments arrive in column order, the same order as Insert_or_replace.bind. is_successful is
     * the only nullable boolean.
     */
    public interface Creator<T extends OrderDbSqlDelightModel> {
        T create(String orderId, String tripType, String flightNumbers,
                String departureCityName, String arrivalCityName, LocalDateTime journeyStartTime,
                LocalDateTime journeyEndTime, boolean empty, String bookingIdentifier,
                String passengerLastName, String currentSegmentId, List<String> eticketNumbers,
                Boolean is_successful, String failed_status_message,
                String stand_by_notification_due, List<String> stand_by_times_list, String user_id,
                boolean created_by_guest, String rloc, boolean service_sell_disable);
    }

    /**
     * Turns one SELECT * row into T through the factory's creator, decoding times and lists with
     * the same adapters Insert_or_replace used.
     */
    public static final class Mapper<T extends OrderDbSqlDelightModel> implements RowMapper<T> {
        private final Factory<T> orderDbSqlDelightModelFactory;

        public Mapper(Factory<T> orderDbSqlDelightModelFactory) {
            this.orderDbSqlDelightModelFactory = orderDbSqlDelightModelFactory;
        }

        @Override
        public T map(Cursor cursor) {
            // Reads SELECT * by position: index i is placeholder i+1 of Insert_or_replace. For
            // example, index 11 is eticketNumbers and index 17 is created_by_guest. Flags are true
            // only when the stored value is exactly 1.
            return orderDbSqlDelightModelFactory.creator.create(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                orderDbSqlDelightModelFactory.journeyStartTimeAdapter.decode(cursor.getLong(5)),
                orderDbSqlDelightModelFactory.journeyEndTimeAdapter.decode(cursor.getLong(6)),
                cursor.getInt(7) == 1,
                cursor.isNull(8) ? null : cursor.getString(8),
                cursor.isNull(9) ? null : cursor.getString(9),
                cursor.isNull(10) ? null : cursor.getString(10),
                cursor.isNull(11) ? null : orderDbSqlDelightModelFactory.eticketNumbersAdapter.decode(cursor.getString(11)),
                cursor.isNull(12) ? null : cursor.getInt(12) == 1,
                cursor.isNull(13) ? null : cursor.getString(13),
                cursor.isNull(14) ? null : cursor.getString(14),
                cursor.isNull(15) ? null : orderDbSqlDelightModelFactory.stand_by_times_listAdapter.decode(cursor.getString(15)),
                cursor.isNull(16) ? null : cursor.getString(16),
                cursor.getInt(17) == 1,
                cursor.isNull(18) ? null : cursor.getString(18),
                cursor.getInt(19) == 1
            );
        }
    }

    /**
     * A marker with no members; it exists only to bound the type parameter of the _ids creator and
     * mapper.
     */
    public interface Select_user_journey_end_time_after_or_equal_idsModel {
    }

    public interface Select_user_journey_end_time_after_or_equal_idsCreator<T extends Select_user_journey_end_time_after_or_equal_idsModel> {
        T create(String orderId, String rloc, String passengerLastName);
    }

    /**
     * Reads the three-column rows of the _ids query. Index 0 (orderId) has no null check; indices
     * 1 and 2 do, although the query already excludes NULL rloc and passengerLastName.
     */
    public static final class Select_user_journey_end_time_after_or_equal_idsMapper<T extends Select_user_journey_end_time_after_or_equal_idsModel> implements RowMapper<T> {
        private final Select_user_journey_end_time_after_or_equal_idsCreator<T> creator;

        public Select_user_journey_end_time_after_or_equal_idsMapper(Select_user_journey_end_time_after_or_equal_idsCreator<T> creator) {
            this.creator = creator;
        }

        @Override
        public T map(Cursor cursor) {
            return creator.create(
                cursor.getString(0),
                cursor.isNull(1) ? null : cursor.getString(1),
                cursor.isNull(2) ? null : cursor.getString(2)
            );
        }
    }
}
