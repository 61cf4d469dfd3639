/*
 * Models one passenger in a booking, whose age and display name are computed anew on each read.
 * The middle name and birthday are private, so the birthday reaches callers only through age.
 */
package ru.ralvodex.utair.domain.models.booking.passenger

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.temporal.ChronoUnit
import ru.ralvodex.utair.domain.models.common.PassengerCategory

data class Passenger(
    val id: String,
    val serviceApplicabilityId: String,
    val category: PassengerCategory,
    val firstName: String,
    val lastName: String,
    private val middleName: String?,
    private val birthday: LocalDate?
) {
    // Full years since birthday, counted against today's date in UTC
    val age: Int?
        get() = birthday?.let {
            // Counts only completed years, so someone whose birthday is tomorrow still gets the
            // lower age.
            ChronoUnit.YEARS.between(it, LocalDate.now(ZoneOffset.UTC)).toInt()
        }

    /**
     * Puts the surname first and leaves the middle name out.
     */
    val fullName: String get() = "$lastName $firstName"
}
