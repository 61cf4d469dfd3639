package ru.ralvodex.utair.network.models

import ru.ralvodex.utair.domain.models.checkin.CheckInStatus

// A seat counts as prepaid only for a not yet checked-in passenger with an assigned seat,
// when the seat status is "ProtAfterPay" or missing.
fun isPrepaidSeatStatus(
        status: String?,
        checkInStatus: CheckInStatus,
        seatNumber: String?): Boolean {
    // A missing status follows the same rule as "ProtAfterPay", so both give the same result.
    return when {
        status == "ProtAfterPay" -> checkInStatus == CheckInStatus.NotChecked && seatNumber != null
        status == null -> checkInStatus == CheckInStatus.NotChecked && seatNumber != null
        else -> false
    }
}
