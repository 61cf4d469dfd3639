/*
 * Immutable state for the food complect selection screen: previews for the list, the details of
 * the complect shown now, and an optional preview to scroll to.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects.models

import ru.ralvodex.utair.domain.models.services.ServicesFormation

data class FoodSelectionPM(
    val complectPreviews: List<ComplectPreview>,
    val currentComplect: ComplectDetails,
    /**
     * Complect the preview list should scroll to, or null if no scroll is needed.
     */
    val complectToScrollTo: ComplectPreview?
) {
    /**
     * One entry of the preview list, with two image URLs and, when present, its complect's full
     * details.
     */
    data class ComplectPreview(
        val id: String,
        val imagePreviewUrl: String,
        val imageFullUrl: String,
        val discountPercent: Float?,
        val details: ComplectDetails?
    )

    /**
     * Full data of one complect: prices, selection and purchase flags, and ingredients of the same
     * type that IngredientsAdapter binds.
     */
    data class ComplectDetails(
        val complectId: String,
        val name: String,
        val price: Float,
        val priceBeforeDiscount: Float?,
        val discountPercent: Float?,
        val currency: String,
        val isSelected: Boolean,
        val isPurchased: Boolean,
        val ingredients: List<ServicesFormation.Ingredient>
    )
}
