/*
 * Copies a passenger's saved document details, field by field, between the stored row and the
 * domain model. The two forms differ only in updatedAt, which exists only in storage.
 */
package ru.ralvodex.utair.data.mappers.documenthistory

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.models.documenthistory.DocHistoryPassengerDbModel
import ru.ralvodex.utair.domain.models.documenthistory.DocHistoryPassenger

/**
 * The stored updatedAt is dropped, so domain code cannot see when a record was last saved.
 */
internal fun DocHistoryPassengerDbModel.toDomainModel() =
        DocHistoryPassenger(
                documentNumber = documentNumber,
                firstName = firstName,
                lastName = lastName,
                middleName = middleName,
                gender = gender,
                citizenship = citizenship,
                birthDate = birthDate,
                documentTypeCode = documentTypeCode,
                documentIssueCountry = documentIssueCountry,
                documentExpireDate = documentExpireDate,
                statusCardNumber = statusCardNumber,
                isDocumentFilledInLatin = isDocumentFilledInLatin
        )

/**
 * The default for updatedAt is evaluated on each call, so every save without an explicit time is
 * stamped with the device's current local date and time. This is a LocalDateTime with no zone or
 * offset attached.
 */
internal fun DocHistoryPassenger.toDatabaseModel(updatedAt: LocalDateTime = LocalDateTime.now()) =
        DocHistoryPassengerDbModel(
                documentNumber = documentNumber,
                firstName = firstName,
                lastName = lastName,
                middleName = middleName,
                gender = gender,
                citizenship = citizenship,
                birthDate = birthDate,
                documentTypeCode = documentTypeCode,
                documentIssueCountry = documentIssueCountry,
                documentExpireDate = documentExpireDate,
                statusCardNumber = statusCardNumber,
                isDocumentFilledInLatin = isDocumentFilledInLatin,
                updatedAt = updatedAt
        )
