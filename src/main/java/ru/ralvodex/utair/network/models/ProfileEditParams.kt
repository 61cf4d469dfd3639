/*
 * Holds the fields sent to edit a profile, all nullable, with names nested as Initials wrapping
 * OriginalInitials.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Gender

data class ProfileEditParams(
  val birthday: LocalDateTime?,
  val gender: Gender?,
  val email: String?,
  val phone: String?,
  val avatar: String?,
  val subscribe: Boolean?,
  val initials: Initials?,
  val documents: List<Document>?
) {

  data class Initials(
    val original: OriginalInitials
  ) {
    /**
     * Takes surname before secondName but passes them in OriginalInitials order, so Initials("A",
     * "B", "C") yields surname "B", secondName "C".
     */
    constructor(name: String?, surname: String?, secondName: String?) : this(
      OriginalInitials(name, secondName, surname)
    )
  }

  data class OriginalInitials(
    val name: String?,
    val secondName: String?,
    val surname: String?
  )

  /**
   * Every field defaults to null, so callers set only those they have.
   */
  data class Document(
    val type: String? = null,
    val number: String? = null,
    val expireDate: LocalDateTime? = null,
    val country: String? = null,
    val name: String? = null,
    val surname: String? = null
  )
}
