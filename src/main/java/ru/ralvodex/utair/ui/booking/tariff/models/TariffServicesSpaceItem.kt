/*
 * Describes a spacer entry for a displayable list, made of an optional fare code plus start
 * margin, end margin and height in dp, with hand-written value equality, hash and text form.
 */
package ru.ralvodex.utair.ui.booking.tariff.models

import ru.ralvodex.utair.domain.models.main.DisplayableItem

class TariffServicesSpaceItem() : DisplayableItem {
    var marketingFareCode: String? = null
        private set
    var marginStartDp: Int = 0
        private set
    var marginEndDp: Int = 0
        private set
    var heightDp: Int = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is TariffServicesSpaceItem) {
            // Items are equal only when all four properties match, and two null fare codes count
            // as equal.
            return marketingFareCode == other.marketingFareCode &&
                    marginStartDp == other.marginStartDp &&
                    marginEndDp == other.marginEndDp &&
                    heightDp == other.heightDp
        }
        return false
    }

    override fun hashCode(): Int {
        // A null fare code hashes to 0, so null, 16, 8, 4 gives 16, then 504, then 15628.
        var result = marketingFareCode.hashCode()
        result = 31 * result + marginStartDp
        result = 31 * result + marginEndDp
        result = 31 * result + heightDp
        return result
    }

    override fun toString(): String {
        return "TariffServicesSpaceItem(marketingFareCode=" + marketingFareCode +
                ", marginStartDp=" + marginStartDp +
                ", marginEndDp=" + marginEndDp +
                ", heightDp=" + heightDp + ")"
    }
}
