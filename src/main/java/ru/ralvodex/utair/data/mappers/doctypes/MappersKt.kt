/*
 * Moves document type descriptions from the network into storage or straight into the domain
 * model, and from storage into the domain model. Both domain paths pick numberFormatClear over
 * numberFormat, so callers see the same template whichever source they came from.
 */
package ru.ralvodex.utair.data.mappers.doctypes

import java.util.EnumSet

import ru.ralvodex.utair.data.db.models.doctype.DocTypeTaisDbModel
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.network.models.DocumentInfo

internal fun DocTypeTaisDbModel.toDomainModel(): DocTypeTais {

    // EnumSet.copyOf on a plain collection throws IllegalArgumentException when the collection is
    // empty, so an empty stored list needs noneOf instead.
    val categories = if (passengerCategories.isEmpty()) {
        EnumSet.noneOf(PassengerCategory::class.java)
    } else {
        EnumSet.copyOf(passengerCategories)
    }

    // The plain numberFormat is only a fallback for when numberFormatClear is null.
    val templateForPassengerNumber = numberFormatClear ?: numberFormat

    return DocTypeTais(
            name = name,
            codeRu = doctypeCode,
            codeEn = doctypeCodeEn,
            passengerCategories = categories,
            isCountryRequired = isCountryRequired,
            isExpirationRequired = isExpirationRequired,
            isInternational = isInternational,
            numberFormat = templateForPassengerNumber
    )
}

/**
 * name, doctypeCode and passengerCategories must be present, or this throws. A missing
 * international flag is stored as false.
 */
internal fun DocumentInfo.toDatabaseModel() =
        DocTypeTaisDbModel(
                name = name!!,
                doctypeCode = doctypeCode!!,
                passengerCategories = passengerCategories!!.toList(),
                isCountryRequired = countryRequired,
                isExpirationRequired = expirationRequired,
                isInternational = international ?: false,
                numberFormat = numberFormat,
                numberFormatClear = numberFormatClear,
                doctypeCodeEn = doctypeCodeLat
        )

/**
 * Applies the same required fields and false default as the storage mapping, but skips storage and
 * builds the domain model directly.
 */
internal fun DocumentInfo.toDomainModel() =
        DocTypeTais(
                name = name!!,
                codeRu = doctypeCode!!,
                codeEn = doctypeCodeLat,
                passengerCategories = passengerCategories!!,
                isCountryRequired = countryRequired,
                isExpirationRequired = expirationRequired,
                isInternational = international ?: false,
                numberFormat = numberFormatClear ?: numberFormat
        )
