/*
 * Holds one ingredient of a service item, with Russian and English texts, where only the extra
 * descriptions may be null.
 */
package ru.ralvodex.utair.domain.models.orders

data class OrderComplectIngredient(
        val titleRu: String,
        val descriptionRu: String,
        val extraDescriptionRu: String?,
        val titleEn: String,
        val descriptionEn: String,
        val extraDescriptionEn: String?
)
