/*
 * Converts an ingredient to and from the string map that its column adapter stores, with one key
 * for each text field in each language; @file:JvmName fixes the Java class name of these
 * functions.
 */
@file:JvmName("ComplectIngredientsColumnAdapterKt")

package ru.ralvodex.utair.data.db.adapters.orders

import ru.ralvodex.utair.data.db.models.orders.OrderComplectDbModel.Ingredient
import ru.ralvodex.utair.data.db.utils.getNullableValue
import ru.ralvodex.utair.data.db.utils.toNullableColumnValue

internal fun Ingredient.toStringMap(): Map<String, String> {
    return mapOf(
        "titleRu" to titleRu.toNullableColumnValue(),
        "titleEn" to titleEn.toNullableColumnValue(),
        "descriptionRu" to descriptionRu.toNullableColumnValue(),
        "descriptionEn" to descriptionEn.toNullableColumnValue(),
        "extraDescriptionRu" to extraDescriptionRu.toNullableColumnValue(),
        "extraDescriptionEn" to extraDescriptionEn.toNullableColumnValue()
    )
}

/**
 * The key names must match those in toStringMap exactly, since each field is looked up by name;
 * the order of entries in the map does not matter.
 */
internal fun Map<String, String>.toIngredient(): Ingredient {
    return Ingredient(
        titleRu = getNullableValue("titleRu"),
        descriptionRu = getNullableValue("descriptionRu"),
        extraDescriptionRu = getNullableValue("extraDescriptionRu"),
        titleEn = getNullableValue("titleEn"),
        descriptionEn = getNullableValue("descriptionEn"),
        extraDescriptionEn = getNullableValue("extraDescriptionEn")
    )
}
