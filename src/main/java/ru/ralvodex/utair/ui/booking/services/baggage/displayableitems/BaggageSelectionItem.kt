package ru.ralvodex.utair.ui.booking.services.baggage.displayableitems

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey

/**
 * Элемент коллекции адаптера для отображения багажа.
 * @param isSelected признак, что пассажир выбрал этот вид багажа для себя.
 */
data class BaggageSelectionItem(
    val key: BaggageServiceKey,
    val title: String,
    val formattedPrice: String,
    val rfisc: String?,
    val description: String?,
    val isSelected: Boolean,
    val isPurchased: Boolean
) : DisplayableItem
