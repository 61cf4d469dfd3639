/*
 * Immutable record of one fare service in which every field but showForCollapsed may be null.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

import ru.ralvodex.utair.domain.models.booking.flight.FareServiceStatus

data class FareServiceSM(
    val id: String?,
    val fareId: String?,
    val code: String?,
    val fullName: String?,
    val price: String?,
    val name: String?,
    val value: String?,
    val status: FareServiceStatus?,
    val showForCollapsed: Boolean
)
