/*
 * Holds a user's name parts, birthday, gender and flags for whether names and birthday may be
 * edited, all nullable, typed as a select-initials-by-id model.
 */
package ru.ralvodex.utair.data.db.models.profile

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.common.Gender

data class UserInitials(
  val lastName: String?,
  val firstName: String?,
  val middleName: String?,
  val birthday: LocalDate?,
  val gender: Gender?,
  val isInitialsEditable: Boolean?,
  val isBirthdayEditable: Boolean?
) : UserProfileDbSqlDelightModel.Select_initials_by_idModel
