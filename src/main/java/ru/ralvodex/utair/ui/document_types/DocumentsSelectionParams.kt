/*
 * Carries the picker's filter and preselection through a Parcel. writeToParcel and CREATOR must
 * use the same field order: the code string, the category ordinal, and then a presence flag plus a
 * string list for each code set.
 */
package ru.ralvodex.utair.ui.document_types

import android.os.Parcel
import android.os.Parcelable
import ru.ralvodex.utair.domain.models.common.PassengerCategory

data class DocumentsSelectionParams(
	val selectedDocumentCode: String?,
	val passengerCategory: PassengerCategory?,
	val allowedDocTypeCodes: Set<String>?,
	val notAllowedDocTypeCodes: Set<String>? = null)
	: Parcelable {

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flag: Int) {
		with(dest) {
			writeString(selectedDocumentCode)
			// -1 marks a missing passenger category
			writeInt(passengerCategory?.ordinal ?: -1)
			// A flag of 1 followed by the list keeps an empty set distinct from null, which the
			// interactor treats differently: empty allows nothing, while null allows everything.
			if (allowedDocTypeCodes != null) {
				writeInt(1)
				writeStringList(allowedDocTypeCodes.toList())
			} else {
				writeInt(0)
			}
			if (notAllowedDocTypeCodes != null) {
				writeInt(1)
				writeStringList(notAllowedDocTypeCodes.toList())
			} else {
				writeInt(0)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<DocumentsSelectionParams> {
			override fun createFromParcel(parcel: Parcel): DocumentsSelectionParams {
				return with(parcel) {
					DocumentsSelectionParams(
						selectedDocumentCode = readString(),
						passengerCategory = readInt()
							.takeIf { it >= 0 }
							?.let(PassengerCategory.values()::get),
						allowedDocTypeCodes = if (readInt() == 1) {
							mutableListOf<String>().apply(::readStringList).toSet()
						} else {
							null
						},
						notAllowedDocTypeCodes = if (readInt() == 1) {
							mutableListOf<String>().apply(::readStringList).toSet()
						} else {
							null
						}
					)
				}
			}

			override fun newArray(size: Int): Array<DocumentsSelectionParams?> {
				return arrayOfNulls(size)
			}
		}
	}
}
