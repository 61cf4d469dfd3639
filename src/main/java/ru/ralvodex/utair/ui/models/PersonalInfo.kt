/*
 * Holds a passenger's name, gender, citizenship, birth date and identity document. Every field is
 * nullable and defaults to null, so a partly filled form fits.
 */
package ru.ralvodex.utair.ui.models

import org.threeten.bp.LocalDate

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Gender

data class PersonalInfo (
  val firstName: String? = null,
  val lastName: String? = null,
  val middleName: String? = null,
  val gender: Gender? = null,
  val citizenshipCountryName: String? = null,
  val citizenshipCountryCode: String? = null,
  val birthDate: LocalDate? = null,
  val docType: DocTypeTais? = null,
  val documentNumber: String? = null,
  val documentIssueCountryName: String? = null,
  val documentIssueCountryCode: String? = null,
  val documentExpirationDate: LocalDate? = null
)
