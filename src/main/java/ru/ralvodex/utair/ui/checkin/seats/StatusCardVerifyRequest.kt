/*
 * Holds the passenger id and card details used to verify one status card.
 */
package ru.ralvodex.utair.ui.checkin.seats

data class StatusCardVerifyRequest(
  val passengerId: String,
  val cardNumber: String,
  val firstName: String,
  val lastName: String
)
