/*
 * Turns a BaggageSelection into adapter rows grouped by flight direction. transform groups the
 * segments by direction and builds one flat list per group. For each segment that list holds a
 * tariff header, the included baggage rows, a spacer, and then, for each passenger, a name row,
 * that passenger's priced baggage rows and another spacer. Each baggage row gets a
 * BaggageServiceKey, and its selected and purchased flags come from looking that key up in the
 * given selected set and in the selection state's purchased set. The result keeps the source
 * BaggageSelection next to the groups.
 */
package ru.ralvodex.utair.ui.booking.services.baggage.displayabletransformer

import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.main.GroupedDisplayableData
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.domain.util.displayableitems.GroupedDisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.services.baggage.displayableitems.BaggageSelectionItem
import ru.ralvodex.utair.ui.booking.services.baggage.displayableitems.BaggageSelectionPassengerItem
import ru.ralvodex.utair.ui.booking.services.baggage.displayableitems.BaggageTariffItem
import ru.ralvodex.utair.ui.booking.services.baggage.displayableitems.IncludedBaggageItem
import ru.ralvodex.utair.ui.util.adapters.items.HorizontalSpaceItem
import ru.ralvodex.utair.ui.util.formatPrice

class BaggageSelectionDisplayableDataTransformer :
    GroupedDisplayableDataTransformer<Direction, BaggageSelection, Unit, Set<BaggageServiceKey>> {

    override fun transform(
        data: BaggageSelection,
        expandedData: Unit,
        selectedData: Set<BaggageServiceKey>
    ): GroupedDisplayableData<Direction, BaggageSelection> {
        // groupBy keeps directions in the order they first appear and keeps segment order inside
        // each direction. For example, segments [A out, B back, C out] give {out: [A, C], back:
        // [B]}.
        val groupedItems = data.segments
            .groupBy(BaggageSelection.Segment::direction)
            .mapValues { (_, segments) ->
                getDisplayableItems(segments, selectedData, data.selectionState.purchasedItems)
            }
        return GroupedDisplayableData(data, groupedItems)
    }

    private fun getDisplayableItems(
        segments: List<BaggageSelection.Segment>,
        selectedData: Set<BaggageServiceKey>,
        purchasedItems: Set<BaggageServiceKey>
    ): List<DisplayableItem> {
        val displayableBaggageItems = mutableListOf<DisplayableItem>()
        // The same spacer instance is added after every segment's included baggage in this group.
        val horizontalSpaceItem = HorizontalSpaceItem()
        segments.forEach { segment ->
            displayableBaggageItems.add(BaggageTariffItem(segment.tariffTitle, segment.marketingFareCode2))
            // A null marketing fare code is passed to the included rows as an empty string, but
            // the tariff header gets it unchanged.
            displayableBaggageItems.addAll(
                getIncludedBaggageDisplayableItems(segment.marketingFareCode2.orEmpty(), segment.includedBaggage)
            )
            displayableBaggageItems.add(horizontalSpaceItem)
            displayableBaggageItems.addAll(
                getPassengerToBaggageItems(segment.passengers, segment.id, selectedData, purchasedItems)
            )
        }
        return displayableBaggageItems
    }

    private fun getIncludedBaggageDisplayableItems(
        marketingFareCode2: String,
        includedBaggageList: List<BaggageSelection.IncludedBaggage>
    ): List<DisplayableItem> {
        val includedBaggageItems = includedBaggageList.map {
            IncludedBaggageItem(
                it.title,
                it.description,
                it.fareCode,
                marketingFareCode2
            )
        }
        return includedBaggageItems
    }

    /**
     * Each passenger adds a name row, one row per baggage option and a trailing spacer, so a
     * passenger with 2 options produces 4 items.
     */
    private fun getPassengerToBaggageItems(
        passengers: List<BaggageSelection.Passenger>,
        segmentId: String,
        selectionState: Set<BaggageServiceKey>,
        purchasedItems: Set<BaggageServiceKey>
    ): List<DisplayableItem> {
        val displayable = mutableListOf<DisplayableItem>()

        val spaceItem = HorizontalSpaceItem()

        passengers.forEach { passenger ->
            displayable.add(BaggageSelectionPassengerItem(passenger.name))
            val baggageItems = getBaggageItems(
                passenger.baggageList, segmentId, passenger.id, selectionState, purchasedItems
            )
            displayable.addAll(baggageItems)
            displayable.add(spaceItem)
        }
        return displayable
    }

    private fun getBaggageItems(
        baggageList: List<BaggageSelection.Baggage>,
        segmentId: String,
        passengerId: String,
        selectionState: Set<BaggageServiceKey>,
        purchasedItems: Set<BaggageServiceKey>
    ): List<DisplayableItem> {
        // The key combines segment, passenger, baggage id and rfisc, so the same option for
        // another passenger or segment is a different key. Each of those keys is therefore
        // selected or purchased separately. isSelected and isPurchased are checked independently,
        // so a row can have both flags set.
        return baggageList.map { baggage ->
            val key = BaggageServiceKey(segmentId, passengerId, baggage.id, baggage.rfisc)
            BaggageSelectionItem(
                key = key,
                title = baggage.title,
                formattedPrice = formatPrice(baggage.price, baggage.currency),
                rfisc = baggage.rfisc,
                description = baggage.description,
                isSelected = selectionState.contains(key),
                isPurchased = purchasedItems.contains(key)
            )
        }
    }
}
