/*
 * Holds the fields of an upgrade push notification: flight, passenger last name, segment, rloc,
 * ticket and flight numbers, url, flow and utm values. Every property starts null and has only a
 * private setter, so other code can read six of them but cannot change any.
 */
package ru.ralvodex.utair.domain.models.pushnotification

class NotificationUpgradeData {

	/**
	 * flight, flow, utmMedium and utmSource have no public getter, yet they still count in equals,
	 * hashCode and toString.
	 */
	private var flight: String? = null
	var lastname: String? = null
		private set
	var segment: String? = null
		private set
	var rloc: String? = null
		private set
	var ticketNumber: String? = null
		private set
	var flightNumber: String? = null
		private set
	var url: String? = null
		private set
	private var flow: String? = null
	private var utmMedium: String? = null
	private var utmSource: String? = null

	/**
	 * Compares all ten fields by value and stops at the first mismatch. Two instances whose fields
	 * are all null are equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is NotificationUpgradeData) return false
		if (flight != other.flight) return false
		if (lastname != other.lastname) return false
		if (segment != other.segment) return false
		if (rloc != other.rloc) return false
		if (ticketNumber != other.ticketNumber) return false
		if (flightNumber != other.flightNumber) return false
		if (url != other.url) return false
		if (flow != other.flow) return false
		if (utmMedium != other.utmMedium) return false
		if (utmSource != other.utmSource) return false
		return true
	}

	/**
	 * Covers the same ten fields as equals, so equal objects hash alike. Null counts as 0, so an
	 * all-null instance hashes to 0.
	 */
	override fun hashCode(): Int {
		var result = flight?.hashCode() ?: 0
		result = 31 * result + (lastname?.hashCode() ?: 0)
		result = 31 * result + (segment?.hashCode() ?: 0)
		result = 31 * result + (rloc?.hashCode() ?: 0)
		result = 31 * result + (ticketNumber?.hashCode() ?: 0)
		result = 31 * result + (flightNumber?.hashCode() ?: 0)
		result = 31 * result + (url?.hashCode() ?: 0)
		result = 31 * result + (flow?.hashCode() ?: 0)
		result = 31 * result + (utmMedium?.hashCode() ?: 0)
		result = 31 * result + (utmSource?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "NotificationUpgradeData(flight=$flight, lastname=$lastname, segment=$segment, rloc=$rloc, ticketNumber=$ticketNumber, flightNumber=$flightNumber, url=$url, flow=$flow, utmMedium=$utmMedium, utmSource=$utmSource)"
	}
}
