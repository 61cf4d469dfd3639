/*
 * Describes a booking request as nested immutable values: contacts, flags and passengers, where
 * each passenger carries one Document and a list of Services split into segments. The types hold
 * no logic or checks of their own.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Gender

data class CreateBookingParams(
    val customerContacts: Contacts,
    val passengers: List<PassengerInfo>,
    val confirm: Boolean,
    val subscribe: Boolean,
    val profileCardNumber: String?
) {

    data class Contacts(val email: String, val phone: String)

    data class Service(val id: String, val segments: List<ServiceSegment>)

    /**
     * id is a Set, so a repeated id is kept only once; seatNumber may be null while count may not.
     */
    data class ServiceSegment(val id: Set<String>, val seatNumber: String?, val count: Int)

    data class PassengerInfo(val id: String,
                             val gender: Gender,
                             val lastName: String,
                             val firstName: String,
                             val secondName: String?,
                             val birthday: LocalDateTime,
                             val ffCardNumber: String?,
                             val document: Document,
                             val services: List<Service>
    )

    data class Document(val type: String,
                        val number: String,
                        val country: String?,
                        val expirationDate: LocalDateTime?)
}
