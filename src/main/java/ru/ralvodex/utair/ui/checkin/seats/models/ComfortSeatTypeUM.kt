package ru.ralvodex.utair.ui.checkin.seats.models

/**
 * Reordering these entries changes their ordinals and their comparison order.
 */
enum class ComfortSeatTypeUM {
    EmergencyInner,
    EmergencySide,
    NoEmergencyFirstRow,
    // Эта зона расположена после бизнес-класса
    NoEmergencyAfterBusiness,
}
