/*
 * Declares the state of one check-in flow: an order descriptor, its segments and passengers,
 * selected and prepaid seats, the contact email and an email-sent flag. initFromStorage takes an
 * orderViewUid and returns a Completable.
 */
package ru.ralvodex.utair.domain.repositories.checkin

import io.reactivex.Completable
import ru.ralvodex.utair.domain.models.checkin.Passenger
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

interface CheckInDataRepository {
	fun setOrderDescriptor(orderDescriptor: OrderDescriptor)
	fun isBoardingPassEmailSendPerformed(): Boolean
	fun setBoardingPassEmailSendPerformed(isPerformed: Boolean)
	fun initFromStorage(orderViewUid: String): Completable
	fun getOrderDescriptor(): OrderDescriptor
	fun getSegments(): List<Segment>
	/**
	 * Unlike getSegments, this returns a nullable list, so callers must handle a segment id with
	 * no passenger list.
	 */
	fun getPassengers(segmentId: String): List<Passenger>?
	// Selected seats for the current check-in process
	fun getSelectedSeats(orderViewUid: String): Map<String, SeatPosition>
	fun getSelectedPassengerUids(): Set<String>
	fun getPrepaidSeats(orderViewUid: String): Map<String, SeatPosition>
	fun getContactEmail(): String?
	fun isContactEmailRequestedFromUser(): Boolean
}
