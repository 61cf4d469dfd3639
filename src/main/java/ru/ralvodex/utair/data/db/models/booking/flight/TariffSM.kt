/*
 * Immutable tariff record that holds a non-null Float total price beside nullable string ids and
 * codes.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

data class TariffSM(
    val id: String?,
    val flightId: String?,
    val totalPrice: Float,
    val marketingFareCode: String?,
    val offerId: String?,
    val clazz: String?,
    val code: String?,
    val subtitle: String?,
    val name: String?
)
