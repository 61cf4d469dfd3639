package ru.ralvodex.utair.ui.booking.services.baggage.displayableitems

import ru.ralvodex.utair.domain.models.main.DisplayableItem

/**
 * Элемент коллекции адаптера для отображения наименования тарифа сегмента.
 */
data class BaggageTariffItem(
    val title: String?,
    val marketingFareCode2: String?
) : DisplayableItem
