/*
 * Lists document field names as lower-case constants, so each name() returns exactly these
 * spellings.
 */
package ru.ralvodex.utair.network.models

enum class DocumentFieldNM {
    type,
    issueCountryCode,
    number,
    nationalityCode,
    birthDate,
    gender,
    expiryDate,
    firstName,
    lastName,
    middleName
}
