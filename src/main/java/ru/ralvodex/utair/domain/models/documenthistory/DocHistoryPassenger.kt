package ru.ralvodex.utair.domain.models.documenthistory

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.Gender

/**
 * Данные пассажира из бэкэнда с истории документов
 */
data class DocHistoryPassenger(
  val documentNumber: String,
  val firstName: String,
  val lastName: String,
  val middleName: String?,
  val gender: Gender?,
  val citizenship: Country?,
  val birthDate: LocalDateTime?,
  val documentTypeCode: String?,
  val documentIssueCountry: Country?,
  val documentExpireDate: LocalDateTime?,
  val statusCardNumber: String?,
  val isDocumentFilledInLatin: Boolean
)
