package ru.ralvodex.utair.data.db.models.checkindata;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.SqlDelightStatement;

import java.util.List;

import org.threeten.bp.LocalDateTime;

import ru.ralvodex.utair.domain.models.common.Gender;
import ru.ralvodex.utair.domain.models.common.PassengerCategory;

public interface CheckInDocumentDbSqlDelightModel {
  /**
   * Declares no create method, and no Mapper is defined, so this interface only writes rows and
   * offers no way to read them back.
   */
  interface Creator<T extends CheckInDocumentDbSqlDelightModel> {
  }

  /**
   * Holds the adapters Insert_or_replace uses to turn typed values into stored Long or String
   * columns.
   */
  final class Factory<T extends CheckInDocumentDbSqlDelightModel> {
    public final Creator<T> creator;

    public final ColumnAdapter<Gender, Long> genderAdapter;

    public final ColumnAdapter<LocalDateTime, Long> birthdayAdapter;

    public final ColumnAdapter<LocalDateTime, Long> expire_dateAdapter;

    public final ColumnAdapter<List<PassengerCategory>, String> document_passenger_categoriesAdapter;

    public Factory(Creator<T> creator, ColumnAdapter<Gender, Long> genderAdapter,
        ColumnAdapter<LocalDateTime, Long> birthdayAdapter,
        ColumnAdapter<LocalDateTime, Long> expire_dateAdapter,
        ColumnAdapter<List<PassengerCategory>, String> document_passenger_categoriesAdapter) {
      this.creator = creator;
      this.genderAdapter = genderAdapter;
      this.birthdayAdapter = birthdayAdapter;
      this.expire_dateAdapter = expire_dateAdapter;
      this.document_passenger_categoriesAdapter = document_passenger_categoriesAdapter;
    }
  }

  final class Insert_or_replace extends SqlDelightStatement {
    private final Factory<? extends CheckInDocumentDbSqlDelightModel> checkInDocumentDbSqlDelightModelFactory;

    public Insert_or_replace(SupportSQLiteDatabase database,
        Factory<? extends CheckInDocumentDbSqlDelightModel> checkInDocumentDbSqlDelightModelFactory) {
      // There are 22 placeholders and no column list, so bind indices 1 to 22 must follow the
      // table's column order exactly.
      super("checkin_document", database.compileStatement("INSERT OR REPLACE\n"
          + "INTO checkin_document\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.checkInDocumentDbSqlDelightModelFactory = checkInDocumentDbSqlDelightModelFactory;
    }

    /**
     * Each nullable value is bound as SQL NULL and never passed to an adapter, so adapters only
     * ever see non-null input.
     */
    public void bind(@NonNull String sid, @NonNull String firstname, @NonNull String lastname,
        @NonNull String category, @NonNull String parent_sid, @Nullable String middlename,
        @Nullable String ticket_no, @Nullable String boarding_zone,
        @Nullable String gender, @Nullable Gender gender_id, @Nullable LocalDateTime birthday,
        @Nullable String document_class, @Nullable String document_number,
        @Nullable String birth_country_code, @Nullable String citizenship_country_code, @Nullable LocalDateTime expire_date,
        @Nullable String passport_country_code, @NonNull List<PassengerCategory> document_passenger_categories, boolean selected,
        boolean validated, boolean document_valid, @Nullable String fhir_json) {
      bindString(1, sid);
      bindString(2, firstname);
      bindString(3, lastname);
      bindString(4, category);
      bindString(5, parent_sid);
      if (middlename == null) {
        bindNull(6);
      } else {
        bindString(6, middlename);
      }
      if (ticket_no == null) {
        bindNull(7);
      } else {
        bindString(7, ticket_no);
      }
      if (boarding_zone == null) {
        bindNull(8);
      } else {
        bindString(8, boarding_zone);
      }
      if (gender == null) {
        bindNull(9);
      } else {
        bindString(9, gender);
      }
      // gender and gender_id are separate columns: 9 holds the raw string and 10 holds the Gender
      // encoded to a long.
      if (gender_id == null) {
        bindNull(10);
      } else {
        bindLong(10, checkInDocumentDbSqlDelightModelFactory.genderAdapter.encode(gender_id));
      }
      if (birthday == null) {
        bindNull(11);
      } else {
        bindLong(11, checkInDocumentDbSqlDelightModelFactory.birthdayAdapter.encode(birthday));
      }
      if (document_class == null) {
        bindNull(12);
      } else {
        bindString(12, document_class);
      }
      if (document_number == null) {
        bindNull(13);
      } else {
        bindString(13, document_number);
      }
      if (birth_country_code == null) {
        bindNull(14);
      } else {
        bindString(14, birth_country_code);
      }
      if (citizenship_country_code == null) {
        bindNull(15);
      } else {
        bindString(15, citizenship_country_code);
      }
      if (expire_date == null) {
        bindNull(16);
      } else {
        bindLong(16, checkInDocumentDbSqlDelightModelFactory.expire_dateAdapter.encode(expire_date));
      }
      if (passport_country_code == null) {
        bindNull(17);
      } else {
        bindString(17, passport_country_code);
      }
      // Always encoded and never NULL. An empty list still goes through the adapter, which must
      // produce a string for it.
      bindString(18, checkInDocumentDbSqlDelightModelFactory.document_passenger_categoriesAdapter.encode(document_passenger_categories));
      // Booleans are stored as 1 or 0.
      bindLong(19, selected ? 1 : 0);
      bindLong(20, validated ? 1 : 0);
      bindLong(21, document_valid ? 1 : 0);
      if (fhir_json == null) {
        bindNull(22);
      } else {
        bindString(22, fhir_json);
      }
    }
  }
}
