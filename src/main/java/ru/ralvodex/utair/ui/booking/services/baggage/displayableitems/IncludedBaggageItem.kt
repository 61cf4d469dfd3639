package ru.ralvodex.utair.ui.booking.services.baggage.displayableitems

import ru.ralvodex.utair.domain.models.main.DisplayableItem

/**
 * Элемент коллекции адаптера для отображения включенного в билет багажа.
 * [marketingFareCode] - код тарифа сегмента.
 */
data class IncludedBaggageItem(
    val title: String?,
    val description: String?,
    /**
     *  код тарифа на багаж
     */
    val fareCode: String?,
    val marketingFareCode: String?
) : DisplayableItem
