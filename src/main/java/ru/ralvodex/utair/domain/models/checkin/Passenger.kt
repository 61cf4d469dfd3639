package ru.ralvodex.utair.domain.models.checkin

import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel

/**
 * Пассажир заказа.
 */
data class Passenger(
    val uid: String,
    val sid: String,
    val firstName: String,
    val lastName: String,
    val category: PassengerCategory,
    val checkInStatus: CheckInStatus,
    val ticketNumber: String,
    val hasPrepaidSeat: Boolean,
    val seatNumber: String?,
    val statusCard: StatusCard?,
    val infantId: String?,
    val parentId: String?) {

    /**
     * Статусная карта пассажира.
     */
    data class StatusCard(
        val number: String, // Номер карты
        val level: StatusCardLevel) // Уровень карты
}
