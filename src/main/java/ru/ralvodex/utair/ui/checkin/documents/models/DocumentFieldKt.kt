/*
 * Converts a network field code into the form's DocumentField, one code to one field, with renames
 * such as nationalityCode to Citizenship and issueCountryCode to DocumentCountry.
 */
@file:JvmName("DocumentFieldKt")

package ru.ralvodex.utair.ui.checkin.documents.models

import ru.ralvodex.utair.network.models.DocumentFieldNM

fun DocumentFieldNM.toDocumentField(): DocumentField =
    when (this) {
        DocumentFieldNM.lastName -> DocumentField.LastName
        DocumentFieldNM.firstName -> DocumentField.FirstName
        DocumentFieldNM.middleName -> DocumentField.MiddleName
        DocumentFieldNM.nationalityCode -> DocumentField.Citizenship
        DocumentFieldNM.birthDate -> DocumentField.Birthday
        DocumentFieldNM.gender -> DocumentField.Gender
        DocumentFieldNM.issueCountryCode -> DocumentField.DocumentCountry
        DocumentFieldNM.expiryDate -> DocumentField.DocumentExpirationDate
        DocumentFieldNM.number -> DocumentField.DocumentNumber
        DocumentFieldNM.type -> DocumentField.DocumentType
    }
