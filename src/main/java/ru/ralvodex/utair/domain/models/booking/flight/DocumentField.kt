/*
 * Enumerates the passenger document fields, from document type to the three name parts.
 */
package ru.ralvodex.utair.domain.models.booking.flight

enum class DocumentField {
    Type,
    IssueCountryCode,
    Number,
    NationalityCode,
    BirthDate,
    Gender,
    ExpiryDate,
    FirstName,
    LastName,
    MiddleName
}
