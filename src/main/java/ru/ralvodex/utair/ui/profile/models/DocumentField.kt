/*
 * Lists six document fields: Latin names, number, type, country and expiry date.
 */
package ru.ralvodex.utair.ui.profile.models

enum class DocumentField {
    FirstNameLatin, LastNameLatin, Number, Type, Country, ExpireDate
}
