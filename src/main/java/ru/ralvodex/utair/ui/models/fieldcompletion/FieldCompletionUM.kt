/*
 * Holds one field-completion entry (a category, a value, when it was last used and an optional
 * expiry time) and converts it to and from an Android Parcel. The enum is stored as its ordinal,
 * both times as UTC epoch seconds, and a missing expiry as 0; the creator reads the fields back in
 * that order.
 */
package ru.ralvodex.utair.ui.models.fieldcompletion

import android.os.Parcel
import android.os.Parcelable

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

data class FieldCompletionUM(
    val category: FieldCompletion.Category,
    val value: String,
    val lastUsageTime: LocalDateTime,
    val expirationTime: LocalDateTime?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FieldCompletionUM> {

        override fun createFromParcel(parcel: Parcel): FieldCompletionUM {
            return FieldCompletionUM(
                category = FieldCompletion.Category.values()[parcel.readInt()],
                value = parcel.readString(),
                lastUsageTime = LocalDateTime.ofEpochSecond(parcel.readLong(), 0, ZoneOffset.UTC),
                expirationTime = parcel.readLong().let {
                    // 0 means no expiry, so an expiry set exactly at the epoch comes back as null.
                    if (it != 0L) {
                        LocalDateTime.ofEpochSecond(it, 0, ZoneOffset.UTC)
                    } else {
                        null
                    }
                })
        }

        override fun newArray(size: Int): Array<FieldCompletionUM?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category.ordinal)
        parcel.writeString(value)
        parcel.writeLong(lastUsageTime.toEpochSecond(ZoneOffset.UTC))
        parcel.writeLong(expirationTime?.toEpochSecond(ZoneOffset.UTC) ?: 0L)
    }
}
