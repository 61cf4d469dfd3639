/*
 * Models the header row of a services section: a title, an optional disable reason with its flag,
 * a total price, and whether anything is already bought. Equality and hashing cover every field.
 * The total price is reduced to plain text, so styling is ignored, and a null total becomes
 * "null".
 */
package ru.ralvodex.utair.ui.booking.services.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

class BookingServicesTitleItem(
    val title: String,
    val disableReason: String?,
    val isDisable: Boolean,
    val totalPrice: CharSequence?,
    val hasPurchasedItems: Boolean

) : DisplayableItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookingServicesTitleItem

        if (title != other.title) return false
        if (disableReason != other.disableReason) return false
        if (isDisable != other.isDisable) return false
        // Styling spans on the total are ignored here. Only the characters decide equality.
        if (totalPrice.toString() != other.totalPrice.toString()) return false
        if (hasPurchasedItems != other.hasPurchasedItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // A missing disable reason adds 0, so items without a reason still hash the same whenever
        // the other fields match.
        result = 31 * result + (disableReason?.hashCode() ?: 0)
        result = 31 * result + isDisable.hashCode()
        result = 31 * result + (totalPrice.toString().hashCode())
        result = 31 * result + (hasPurchasedItems.hashCode())
        return result
    }

    override fun toString(): String {
        return "BookingServicesTitleItem(title=$title, disableReason=$disableReason, isDisable=$isDisable, totalPrice=$totalPrice, hasPurchasedItems=$hasPurchasedItems)"
    }
}
