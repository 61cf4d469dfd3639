/*
 * Holds contact email, phone and news-subscription choice as immutable values.
 */
package ru.ralvodex.utair.domain.models.booking.summary

data class PassengerContacts(
    val email: String,
    val phone: String,
    val subscribeToNews: Boolean
)
