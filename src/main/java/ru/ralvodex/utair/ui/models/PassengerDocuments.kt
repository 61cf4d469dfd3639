/*
 * Holds a passenger's personal, visa and status-card data, and turns its non-null text fields into
 * field-completion suggestions. Equality and hashing cover all three properties.
 */
package ru.ralvodex.utair.ui.models

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

class PassengerDocuments(
  val personalInfo: PersonalInfo? = null,
  val visaInfo: VisaInfo? = null,
  val statusCardNumber: String? = null
) {

  /**
   * Visa data adds nothing here. Without personalInfo, only the status card can contribute, so the
   * result may be empty.
   */
  fun toSuggestions(): List<FieldCompletion> {
    val completions = mutableListOf<FieldCompletion>()

    personalInfo?.let {
      completions += getCompletions(
        FieldCompletion.Category.PersonalInfoLastName to it.lastName,
        FieldCompletion.Category.PersonalInfoFirstName to it.firstName,
        FieldCompletion.Category.PersonalInfoMiddleName to it.middleName,
        FieldCompletion.Category.PersonalInfoDocumentNumber to it.documentNumber
      )
    }

    completions += getCompletions(
      FieldCompletion.Category.StatusCardNumber to statusCardNumber
    )
    return completions
  }

  private fun getCompletions(vararg pairs: Pair<FieldCompletion.Category, String?>): List<FieldCompletion> {
    // Reading the clock once per call gives every completion in this batch the same timestamp.
    val now = LocalDateTime.now()
    return pairs
      .filter { it.second != null }
      .map {
        // The !! cannot throw, because null values were filtered out just above.
        FieldCompletion(it.first, it.second!!, now, null)
      }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PassengerDocuments) return false

    if (personalInfo != other.personalInfo) return false
    if (visaInfo != other.visaInfo) return false
    if (statusCardNumber != other.statusCardNumber) return false

    return true
  }


  /**
   * Folds the three fields with multiplier 31, counting null as 0. It uses the same fields as
   * equals, so equal objects hash alike.
   */
  override fun hashCode(): Int {
    var result = personalInfo?.hashCode() ?: 0
    result = 31 * result + (visaInfo?.hashCode() ?: 0)
    result = 31 * result + (statusCardNumber?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "PassengerDocuments(personalInfo=$personalInfo, visaInfo=$visaInfo, statusCardNumber=$statusCardNumber)"
  }
}
