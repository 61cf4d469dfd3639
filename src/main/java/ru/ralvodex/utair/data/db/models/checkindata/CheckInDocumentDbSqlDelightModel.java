/*
 * Writes rows into the checkin_document table. Factory bundles the adapters that turn Gender,
 * LocalDateTime and a list of PassengerCategory values into stored longs and strings.
 * Insert_or_replace borrows those adapters from the Factory it is given while binding its 22
 * parameters.
 */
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
  interface Creator<T extends CheckInDocumentDbSqlDelightModel> {
  }

  final class Factory<T extends CheckInDocumentDbSqlDelightModel> {
    public final Creator<T> creator;

    /**
     * Turns a Gender into the Long stored in the gender column; it is only used when the gender is
     * non-null.
     */
    public final ColumnAdapter<Gender, Long> genderAdapter;

    /**
     * The two date adapters are separate, so birthday and expire_date may be encoded differently
     * even though both map LocalDateTime to Long.
     */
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
      // The 22 unnamed placeholders fill the table's columns in declared order, so adding or
      // reordering a column needs a matching change here and in bind. A row that conflicts on a
      // unique key is replaced.
      super("checkin_document", database.compileStatement("INSERT OR REPLACE\n"
          + "INTO checkin_document\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
      this.checkInDocumentDbSqlDelightModelFactory = checkInDocumentDbSqlDelightModelFactory;
    }

    /**
     * Parameters arrive in column order and map one-to-one onto indexes 1 to 22.
     */
    public void bind(@NonNull String type, @NonNull String number, @NonNull String passenger_sid,
        @NonNull String segment_id, @NonNull String rloc, @Nullable String typeEn,
        @Nullable String first_name, @Nullable String last_name,
        @Nullable String middle_name, @Nullable Gender gender, @Nullable LocalDateTime birthday,
        @Nullable String nationality_code, @Nullable String nationality_name,
        @Nullable String issue_country_code, @Nullable String issue_country_name,
        @Nullable LocalDateTime expire_date, @Nullable String document_name,
        @NonNull List<PassengerCategory> document_passenger_categories,
        boolean document_country_required, boolean document_expiration_required,
        boolean document_is_international, @Nullable String document_number_format) {
      // The five @NonNull identity strings are bound without checks.
      bindString(1, type);
      bindString(2, number);
      bindString(3, passenger_sid);
      bindString(4, segment_id);
      bindString(5, rloc);
      // Each nullable value gets bindNull when absent, so the stored column is NULL rather than an
      // empty string.
      if (typeEn == null) {
        bindNull(6);
      } else {
        bindString(6, typeEn);
      }
      if (first_name == null) {
        bindNull(7);
      } else {
        bindString(7, first_name);
      }
      if (last_name == null) {
        bindNull(8);
      } else {
        bindString(8, last_name);
      }
      if (middle_name == null) {
        bindNull(9);
      } else {
        bindString(9, middle_name);
      }
      if (gender == null) {
        bindNull(10);
      } else {
        // The adapter is reached only in the non-null branch, so it never receives null.
        bindLong(10, checkInDocumentDbSqlDelightModelFactory.genderAdapter.encode(gender));
      }
      if (birthday == null) {
        bindNull(11);
      } else {
        bindLong(11, checkInDocumentDbSqlDelightModelFactory.birthdayAdapter.encode(birthday));
      }
      if (nationality_code == null) {
        bindNull(12);
      } else {
        bindString(12, nationality_code);
      }
      if (nationality_name == null) {
        bindNull(13);
      } else {
        bindString(13, nationality_name);
      }
      if (issue_country_code == null) {
        bindNull(14);
      } else {
        bindString(14, issue_country_code);
      }
      if (issue_country_name == null) {
        bindNull(15);
      } else {
        bindString(15, issue_country_name);
      }
      if (expire_date == null) {
        bindNull(16);
      } else {
        bindLong(16, checkInDocumentDbSqlDelightModelFactory.expire_dateAdapter.encode(expire_date));
      }
      if (document_name == null) {
        bindNull(17);
      } else {
        bindString(17, document_name);
      }
      // Unlike the other adapted values, this one has no null branch; a null list would be passed
      // straight to the adapter.
      bindString(18, checkInDocumentDbSqlDelightModelFactory.document_passenger_categoriesAdapter.encode(document_passenger_categories));
      // Booleans are stored as 1 for true and 0 for false; for example, document_is_international
      // set to true binds 1 at index 21.
      bindLong(19, document_country_required ? 1 : 0);
      bindLong(20, document_expiration_required ? 1 : 0);
      bindLong(21, document_is_international ? 1 : 0);
      if (document_number_format == null) {
        bindNull(22);
      } else {
        bindString(22, document_number_format);
      }
    }
  }
}
