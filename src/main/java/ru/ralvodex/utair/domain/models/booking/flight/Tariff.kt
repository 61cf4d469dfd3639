/*
 * Immutable tariff offer with price, fares, codes and services; the private clazz is hidden from
 * callers but still counts in equals, hashCode and copy.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class Tariff(
        val totalPrice: Float,
        val offerId: String,
        private val clazz: String?,
        val fares: List<Fare>,
        val code: String,
        val marketingFareCode: String,
        val isRecommended: Boolean,
        val name: String,
        val subtitle: String?,
        val services: List<TariffServiceInfo>
)
