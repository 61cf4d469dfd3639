/*
 * Wraps a styled service name as a list item, and compares and hashes it by its plain text, so a
 * change in styling alone never makes two items differ.
 */
package ru.ralvodex.utair.ui.booking.services.items

import android.text.SpannableStringBuilder

import ru.ralvodex.utair.domain.models.main.DisplayableItem

class BookingServicesNameItem(val description: SpannableStringBuilder) : DisplayableItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookingServicesNameItem

        if (description.toString() != other.description.toString()) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same plain text that equals compares, which keeps the two consistent.
        return description.toString().hashCode()
    }

    override fun toString(): String {
        return "BookingServicesNameItem(description=$description)"
    }
}
