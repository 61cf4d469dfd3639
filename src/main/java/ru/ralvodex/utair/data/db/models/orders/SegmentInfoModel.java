/*
 * Reads flight segments from the segments table into models of type T. A Factory holds the Creator
 * and four ColumnAdapters: three turn LocalDateTime into long and one turns Direction into text.
 * select_all builds the query, and select_allMapper returns a Mapper that reads each row by column
 * position and decodes those columns with the Factory's adapters.
 */
package ru.ralvodex.utair.data.db.models.orders;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.internal.TableSet;

import org.threeten.bp.LocalDateTime;

import ru.ralvodex.utair.domain.models.common.Direction;

/**
 * Flight segment row. internalId and checkInCloseTime are the only nullable columns.
 */
public interface SegmentInfoModel {
  interface Creator<T extends SegmentInfoModel> {
    /**
     * Receives the seventeen column values in table order; segmentId is the only numeric column
     * passed on without an adapter.
     */
    T create(long segmentId, @NonNull String orderId, @NonNull String departurePortCode,
        @NonNull String departurePortName,
        @NonNull String departureCityCode,
        @NonNull String departureCityName, @NonNull LocalDateTime departureTime,
        @NonNull String arrivalPortCode, @NonNull String arrivalPortName,
        @NonNull String arrivalCityCode, @NonNull String arrivalCityName,
        @NonNull LocalDateTime arrivalTime, @NonNull String airCompanyCode,
        @NonNull String flightNumber, @NonNull Direction direction,
        @Nullable String internalId, @Nullable LocalDateTime checkInCloseTime);
  }

  final class Mapper<T extends SegmentInfoModel> implements RowMapper<T> {
    private final Factory<T> segmentInfoModelFactory;

    public Mapper(Factory<T> segmentInfoModelFactory) {
      this.segmentInfoModelFactory = segmentInfoModelFactory;
    }

    /**
     * Indexes 0 to 16 follow the SELECT * column order of segments, so the table's column order
     * must stay in step with this list.
     */
    @Override public T map(@NonNull Cursor cursor) {
      // departureTime and arrivalTime are decoded without a null check. checkInCloseTime is
      // checked with isNull first, so a NULL column gives null instead of going through the
      // adapter. direction is decoded from the text at index 14.
      return segmentInfoModelFactory.creator.create(
        cursor.getLong(0),
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getString(5),
        segmentInfoModelFactory.departureTimeAdapter.decode(cursor.getLong(6)),
        cursor.getString(7),
        cursor.getString(8),
        cursor.getString(9),
        cursor.getString(10),
        segmentInfoModelFactory.arrivalTimeAdapter.decode(cursor.getLong(11)),
        cursor.getString(12),
        cursor.getString(13),
        segmentInfoModelFactory.directionAdapter.decode(cursor.getString(14)),
        cursor.isNull(15) ? null : cursor.getString(15),
        cursor.isNull(16) ? null : segmentInfoModelFactory.checkInCloseTimeAdapter.decode(cursor.getLong(16))
      );
    }
  }

  final class Factory<T extends SegmentInfoModel> {
    public final Creator<T> creator;

    /**
     * Each time column has its own adapter field, so departure, arrival and check-in close times
     * can be given different encodings.
     */
    public final ColumnAdapter<LocalDateTime, Long> departureTimeAdapter;

    public final ColumnAdapter<LocalDateTime, Long> arrivalTimeAdapter;

    /**
     * Decodes the text stored at index 14 into a Direction.
     */
    public final ColumnAdapter<Direction, String> directionAdapter;

    public final ColumnAdapter<LocalDateTime, Long> checkInCloseTimeAdapter;

    public Factory(Creator<T> creator,
        ColumnAdapter<LocalDateTime, Long> departureTimeAdapter,
        ColumnAdapter<LocalDateTime, Long> arrivalTimeAdapter,
        ColumnAdapter<Direction, String> directionAdapter,
        ColumnAdapter<LocalDateTime, Long> checkInCloseTimeAdapter) {
      this.creator = creator;
      this.departureTimeAdapter = departureTimeAdapter;
      this.arrivalTimeAdapter = arrivalTimeAdapter;
      this.directionAdapter = directionAdapter;
      this.checkInCloseTimeAdapter = checkInCloseTimeAdapter;
    }

    /**
     * Has no filter, so it returns the segments of every order.
     */
    public SqlDelightQuery select_all() {
      return new SqlDelightQuery("SELECT *\n"
                  + "FROM segments", new TableSet("segments"));
    }

    /**
     * Returns a new Mapper on each call; every such Mapper shares this Factory's creator and
     * adapters.
     */
    public Mapper<T> select_allMapper() {
      return new Mapper<>(this);
    }
  }
}
