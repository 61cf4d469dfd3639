/*
 * Kinds of change for booking service item payloads; ordinals are stored, so order matters.
 */
package ru.ralvodex.utair.ui.booking.services.items

enum class BookingServiceDataChanging {
    ExpandedChange,
    InnerItemChange
}
