package ru.ralvodex.utair.domain.models.booking.flight

/**
 * Предложение рейса.
 * Содержит рейс и опциональный тариф.
 */
data class FlightOffer(
    val flight: Flight,
    val tariff: Tariff?
)
