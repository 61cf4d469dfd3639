/*
 * Immutable fare record that pairs nullable string ids and codes with non-null Float amounts and
 * an Int count. As a data class, equality and copy cover all twelve properties.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

data class FareSM(
    val id: String?,
    val tariffId: String?,
    val sumPrice: Float,
    val price: Float,
    val fare: Float,
    val taxes: Float,
    val count: Int,
    val subtitle: String?,
    val marketingFareId: String?,
    val marketingFareCode: String?,
    val marketingFareCode2: String?,
    val passcat: String?
)
