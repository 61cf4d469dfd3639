/*
 * One service line: name as an Int and String pair, optional count and rfisc, price, and service
 * type.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

import ru.ralvodex.utair.domain.models.services.ServicesSelection

data class ServicesComplectSummary(
    val name: Pair<Int, String>,
    val count: Int?,
    val price: Float,
    val rfisc: String?,
    val serviceType: ServicesSelection.ServiceType
)
