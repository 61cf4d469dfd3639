/*
 * Holds a document's fields, all nullable, and converts between them and the stored UserDocument.
 * The secondary constructor takes the type separately, and asUserDocument turns the type into its
 * codeEn string.
 */
package ru.ralvodex.utair.ui.profile.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais

data class DocumentModel(
  val number: String?,
  val type: DocTypeTais?,
  val firstNameLat: String?,
  val lastNameLat: String?,
  val countryCode: String?,
  val countryName: String?,
  val expireDate: LocalDateTime?
) {
  
  /**
   * The type comes from the caller, not from userDocument; every other field is copied as is.
   */
  constructor(userDocument: UserDocument, docType: DocTypeTais) : this(
    number = userDocument.number,
    type = docType,
    firstNameLat = userDocument.firstName,
    lastNameLat = userDocument.lastName,
    countryCode = userDocument.countryCode,
    countryName = userDocument.countryName,
    expireDate = userDocument.expireDate
  )
  
  /**
   * Number, type and type.codeEn must all be non-null, or a NullPointerException is thrown. The
   * type is stored as its codeEn string, and updatedAt is set to the current time.
   */
  fun asUserDocument(userId: String): UserDocument {
    return UserDocument(
      updatedAt = LocalDateTime.now(),
      number = number!!,
      type = type!!.codeEn!!,
      firstName = firstNameLat,
      lastName = lastNameLat,
      countryCode = countryCode,
      countryName = countryName,
      expireDate = expireDate,
      userId = userId
    )
  }
}
