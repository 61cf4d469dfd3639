/*
 * Builds check-in analytics events from data held in the check-in repository and hands them to the
 * analytics service. The start event reads segments, passengers, selected passenger ids, the order
 * descriptor and the contact email, and turns each fact into a string parameter. The free and paid
 * result events carry only a success flag. Event names and parameter keys are the constants at the
 * bottom of the class.
 */
package ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.checkin.Passenger
import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.profile.isElite
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository
import ru.ralvodex.utair.domain.services.AnalyticsEventService

class CheckInProcessAnalyticsInteractorImpl(
        private val analyticsService: AnalyticsEventService,
        private val checkInDataRepository: CheckInDataRepository
) : CheckInProcessAnalyticsInteractor {

    override fun logAnalyticsCheckInStart() {
        val segments = checkInDataRepository.getSegments()
        // first() throws when the repository holds no segments, so this must run only after
        // segments are loaded.
        val firstSegment = segments.first()

        // orEmpty treats a missing passenger list as no passengers, so the first-segment flags
        // below become false instead of failing.
        val firstSegmentPassengers = checkInDataRepository.getPassengers(firstSegment.id).orEmpty()
        val hasInfantFirstSegment = firstSegmentPassengers.any { it.category == PassengerCategory.Infant }

        // Unlike the infant flag, this scans passengers on every segment and is true if any of
        // them has a prepaid seat.
        val hasPaidSeat = segments.any { segment ->
            checkInDataRepository.getPassengers(segment.id).orEmpty()
                    .any { it.hasPrepaidSeat }
        }

        val selectedPassengersCount = checkInDataRepository.getSelectedPassengerUids().size

        // The safe calls make a passenger with no status card or no level count as not elite.
        val eliteUser = firstSegmentPassengers.any { it.statusCard?.level?.isElite == true }

        // text after the first '/', or empty when there is none
        val rloc = checkInDataRepository.getOrderDescriptor().rloc.dropWhile { it != '/' }.drop(1)

        // This is null when the first segment has no departure time, and it is then sent as the
        // text "null".
        val lessThan36HoursLeft = isLessThan36HoursLeft(firstSegment)

        // True when the first segment has an adult with no infant attached.
        val paidSeatAvailable = firstSegmentPassengers.any { it.category == PassengerCategory.Adult && it.infantId == null }

        // Both conditions must hold: an email is stored and it was requested from the user.
        val emailEntered = checkInDataRepository.getContactEmail() != null && checkInDataRepository.isContactEmailRequestedFromUser()
        val params = mapOf(
                ORDER_HAS_INF to hasInfantFirstSegment.toString(),
                ORDER_HAS_SEATS to hasPaidSeat.toString(),
                PASSENGERS_COUNT to selectedPassengersCount.toString(),
                VIP to eliteUser.toString(),
                RLOC_ENDING to rloc,
                LESS_THEN_36_HOURS_LEFT to (lessThan36HoursLeft?.toString() ?: "null"),
                IS_PAID_SEAT_AVAILABLE to paidSeatAvailable.toString(),
                EMAIL_ENTERED to emailEntered.toString()
        )

        analyticsService.logEvent(AnalyticsEvent(LogEvents.CHECK_IN_START, params))
    }

    override fun logAnalyticsPaidCheckInResult(success: Boolean) {
        val params = mapOf(
                SUCCESS to success.toString()
        )

        analyticsService.logEvent(AnalyticsEvent(LogEvents.CHECK_IN_PAID, params))
    }

    override fun logAnalyticsFreeCheckInResult(success: Boolean) {
        val params = mapOf(
                SUCCESS to success.toString()
        )

        analyticsService.logEvent(AnalyticsEvent(LogEvents.CHECK_IN_FREE, params))
    }

    /**
     * The check is strict, so a flight exactly 36 hours away gives false. Example: at 10:00 UTC, a
     * departure at 20:00 the next day is 34 hours away and gives true. A departure already in the
     * past also gives true.
     */
    private fun isLessThan36HoursLeft(firstSegment: Segment): Boolean? {
        val now = LocalDateTime.now(ZoneOffset.UTC)
        return firstSegment.departureTimeUtc?.isBefore(now.plusHours(36))
    }


    /**
     * Event names sent to the analytics service.
     */
    private object LogEvents {
        const val CHECK_IN_START = "checkin_start"
        const val CHECK_IN_PAID = "checkin_paid"
        const val CHECK_IN_FREE = "checkin_free"
    }

    /**
     * Parameter keys are sent exactly as spelled here.
     */
    companion object {
        private const val ORDER_HAS_INF = "order_has_inf"
        private const val ORDER_HAS_SEATS = "order_has_seats"
        private const val PASSENGERS_COUNT = "passengers_count"
        private const val VIP = "VIP"
        private const val RLOC_ENDING = "rloc_ending"
        private const val LESS_THEN_36_HOURS_LEFT = "less_then_36_hours_left"
        private const val IS_PAID_SEAT_AVAILABLE = "is_paid_seat_available"
        private const val SUCCESS = "success"
        private const val EMAIL_ENTERED = "email_entered"
    }
}
