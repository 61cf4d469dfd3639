/*
 * Personal data saved at sign-up. The presenter caches it and compares it with the form to decide
 * whether a save is needed.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.common.Gender

data class SignUpPersonalData(
    val email: String,
    val lastName: String,
    val firstName: String,
    val middleName: String?,
    val birthday: LocalDate,
    val gender: Gender,
    val subscribeToNews: Boolean
)
