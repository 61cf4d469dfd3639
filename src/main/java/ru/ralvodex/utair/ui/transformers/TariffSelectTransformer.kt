/*
 * Builds the tariff selection rows. The list starts with a standby banner when standby info
 * exists, otherwise a spacer, so it is never empty. Each tariff then follows with a 15dp spacer
 * after it, and the tariff whose marketingFareCode equals the selected code is marked as selected.
 */
package ru.ralvodex.utair.ui.transformers

import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.tariff.items.StandbyTariffItem
import ru.ralvodex.utair.ui.booking.tariff.models.TariffSelectPM
import ru.ralvodex.utair.ui.mappers.tariffs.toDisplayableItem
import ru.ralvodex.utair.ui.util.adapters.items.HorizontalSpaceItem

class TariffSelectTransformer : DisplayableDataTransformer<TariffSelectPM, Unit, String> {

    override fun transform(
        data: TariffSelectPM,
        expandedData: Unit,
        selectedData: String
    ): DisplayableData<TariffSelectPM> {
        val items = mutableListOf<DisplayableItem>(
            data.standByFlightInfo?.let {
                StandbyTariffItem(it.description.title, it.description.opener)
            } ?: HorizontalSpaceItem(heightDp = 15)
        )
        // Every tariff item receives the largest service count across all tariffs. Tariffs with 3
        // and 5 services both get 5, and an empty tariff list gives 0.
        val maxServices = data.tariffs.maxByOrNull { it.services.size }?.services?.size ?: 0
        items += data.tariffs.flatMap {
            listOf(
                it.toDisplayableItem(
                    it.marketingFareCode == selectedData,
                    maxServices
                ), HorizontalSpaceItem(heightDp = 15)
            )
        }
        return DisplayableData(data, items)
    }
}
