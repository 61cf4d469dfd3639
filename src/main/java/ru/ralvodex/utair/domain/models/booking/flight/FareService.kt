/*
 * Holds one fare service with display names, optional price and value, and status.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class FareService(
    val code: String,
    val fullName: String,
    val price: String?,
    val name: String,
    val value: String?,
    val showForCollapsed: Boolean,
    val status: FareServiceStatus
)
