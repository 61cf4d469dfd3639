/*
 * Holds one tariff service record as an immutable value; only id is a public property, the
 * remaining fields are private.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

data class TariffServiceInfoSM(
    val id: String?,
    private val tariffId: String?,
    private val code: String?,
    private val fullName: String?,
    private val price: String?,
    private val name: String?,
    private val value: String?,
    private val isIncludedInTariff: Boolean,
    private val isEnabledForPayment: Boolean,
    private val showForCollapsed: Boolean
)
