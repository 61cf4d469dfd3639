/*
 * Converts a changed-price detail from the booking services response into the domain
 * ChangedPriceDetail. Each field goes through requireField with its network name, and the passcat
 * string becomes a PassengerCategory.
 */
package ru.ralvodex.utair.data.mappers.summary

import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.domain.models.booking.summary.ChangedPriceDetail
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.network.models.BookingServicesResponse

fun BookingServicesResponse.ChangedPriceDetail.toDomainModel(): ChangedPriceDetail {
    return ChangedPriceDetail(
        price = requireField(price, "price").toFloat(),
        fare = requireField(fare, "fare").toFloat(),
        taxes = requireField(taxes, "taxes").toFloat(),
        count = requireField(count, "count"),
        totalPrice = requireField(sumPrice, "sumPrice").toFloat(),
        passengerCategory = extractPassengerCategory(requireField(passcat, "passcat"))
    )
}

/**
 * Matching is exact and case-sensitive. "adult" gives Adult, while "Adult" or an empty string
 * reaches error(), which throws IllegalStateException and aborts the whole mapping.
 */
private fun extractPassengerCategory(networkValue: String) = when (networkValue) {
    "adult" -> PassengerCategory.Adult
    "child" -> PassengerCategory.Child
    "infant" -> PassengerCategory.Infant
    else -> error("Unknown passenger category: $networkValue")
}
