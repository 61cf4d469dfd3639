package ru.ralvodex.utair.domain.models.checkin

/**
 * Позиция места в сетке мест.
 */
data class SeatPosition(
    /** Номер ряда. */
    val row: Int,
    /** Номер колонки. */
    val column: Int,
    /** Номер места. */
    val seatNumber: String,
    /** Идентификатор услуги выбора места или null, если услуги нет. */
    val serviceId: String?,
    /** Цена места. */
    val price: Float,
    /** true - место повышенной комфортности */
    val isComfortSeat: Boolean,
    /** true - место у аварийного выхода */
    val isEmergencySeat: Boolean
)
