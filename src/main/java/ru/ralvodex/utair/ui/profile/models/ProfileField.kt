/*
 * Lists six profile fields: email, three name parts, gender and birthday.
 */
package ru.ralvodex.utair.ui.profile.models

enum class ProfileField {
  Email, LastName, FirstName, MiddleName, Gender, Birthday
}
