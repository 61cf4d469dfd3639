/*
 * Holds a passenger's visa status and visa details. Every field is nullable with a null default.
 */
package ru.ralvodex.utair.ui.models

import org.threeten.bp.LocalDate

import ru.ralvodex.utair.domain.models.common.Country

data class VisaInfo(
  val passengerVisaStatus: PassengerVisaStatus? = null,
  val visaNumber: String? = null,
  val placeOfBirth: String? = null,
  val issuePlace: String? = null,
  val issueDate: LocalDate? = null,
  val expireDate: LocalDate? = null,
  val country: Country? = null
)
