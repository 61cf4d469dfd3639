/*
 * Models one service row in the booking services list as an immutable value, with equality and
 * hashing written by hand so that two rows match when their shown text and flags match. The price
 * is compared and hashed by its plain text, so two prices with the same characters but different
 * styling count as the same row.
 */
package ru.ralvodex.utair.ui.booking.services.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.ServicesSelection

class BookingServicesItem(
    val serviceType: ServicesSelection.ServiceType,
    val title: String?,
    val formattedPrice: CharSequence?,
    val description: String?,
    val hasWarningMessage: Boolean,
    val isExpanded: Boolean,
    val isEditable: Boolean,
    val hasPurchasedItems: Boolean,
    val hasSelectedItems: Boolean
) : DisplayableItem {
    /**
     * Only an object of exactly this class can be equal. Fields are checked in order, and the
     * first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookingServicesItem

        if (serviceType != other.serviceType) return false
        if (title != other.title) return false
        // Compares plain text only. A null price turns into the text "null" on both sides, so two
        // null prices match.
        if (formattedPrice.toString() != other.formattedPrice.toString()) return false
        if (description != other.description) return false
        if (hasWarningMessage != other.hasWarningMessage) return false
        if (isExpanded != other.isExpanded) return false
        if (isEditable != other.isEditable) return false
        if (hasPurchasedItems != other.hasPurchasedItems) return false
        if (hasSelectedItems != other.hasSelectedItems) return false

        return true
    }

    /**
     * Follows equals field by field, so equal items always get the same hash. Null strings add 0.
     */
    override fun hashCode(): Int {
        var result = serviceType.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + formattedPrice.toString().hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + hasWarningMessage.hashCode()
        result = 31 * result + isExpanded.hashCode()
        result = 31 * result + isEditable.hashCode()
        result = 31 * result + hasPurchasedItems.hashCode()
        result = 31 * result + hasSelectedItems.hashCode()
        return result
    }

    override fun toString(): String {
        return "BookingServicesItem(serviceType=$serviceType, title=$title, formattedPrice=$formattedPrice, description=$description, hasWarningMessage=$hasWarningMessage, isExpanded=$isExpanded, isEditable=$isEditable, hasPurchasedItems=$hasPurchasedItems, hasSelectedItems=$hasSelectedItems)"
    }
}
