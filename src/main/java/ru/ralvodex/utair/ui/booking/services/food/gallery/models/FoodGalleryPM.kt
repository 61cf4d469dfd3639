/*
 * Holds the list of set previews shown in the food gallery.
 */
package ru.ralvodex.utair.ui.booking.services.food.gallery.models

import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM

data class FoodGalleryPM(
    val items: List<FoodSelectionPM.ComplectPreview>
)
