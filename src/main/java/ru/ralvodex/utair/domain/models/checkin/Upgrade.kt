package ru.ralvodex.utair.domain.models.checkin

/**
 * Апгрейд в заказе.
 */
data class Upgrade(
    val ticketNumber: String,
    val flightNumber: String,
    val link: String,
    val title: String,
    val text: String,
    val status: UpgradeStatus, //Статус апгрейда
    val segmentId: String) //Id сегмента, к которому относится апгрейд
