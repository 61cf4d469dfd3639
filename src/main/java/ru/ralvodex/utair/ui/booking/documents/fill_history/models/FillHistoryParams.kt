/*
 * Carries the allowed birth date range, a Latin-only flag and the allowed document type codes, and
 * implements Parcelable by hand. writeToParcel and createFromParcel must handle the fields in the
 * same order.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history.models

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDate

data class FillHistoryParams(
    val minBirthDate: LocalDate,
    val maxBirthDate: LocalDate,
    val isDocumentFilledInLatin: Boolean,
    val allowedDocTypeCodes: Set<String>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Dates are stored as epoch-day longs, so 1970-01-02 is written as 1 and read back with
        // ofEpochDay.
        parcel.writeLong(minBirthDate.toEpochDay())
        parcel.writeLong(maxBirthDate.toEpochDay())
        // The flag is stored as a byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (isDocumentFilledInLatin) 1.toByte() else 0.toByte())
        // The set is written as a list in its iteration order.
        parcel.writeStringList(allowedDocTypeCodes.toList())
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR because Android looks for a creator under that name.
     */
    companion object CREATOR : Parcelable.Creator<FillHistoryParams> {
        override fun createFromParcel(parcel: Parcel): FillHistoryParams {
            val minBirthDate =
                LocalDate.ofEpochDay(parcel.readLong())
            val maxBirthDate =
                LocalDate.ofEpochDay(parcel.readLong())
            val isDocumentFilledInLatin = parcel.readByte() != 0.toByte()
            // readStringList fills the empty list in place, and toSet turns it back into a set.
            val allowedTypeCodes = ArrayList<String>()
                .apply { parcel.readStringList(this) }
                .toSet()
            return FillHistoryParams(minBirthDate, maxBirthDate, isDocumentFilledInLatin, allowedTypeCodes)
        }

        override fun newArray(size: Int): Array<FillHistoryParams?> {
            return arrayOfNulls(size)
        }
    }
}
