/*
 * Request parameters for fetching boarding passes: one entry per segment, each naming its
 * passengers, flight and booking.
 */
package ru.ralvodex.utair.domain.models.boardingpasses

data class BoardingPassListGetParams(
  val segments: List<Segment>
) {
  data class Segment(
    val id: String,
    val passengers: List<String>,
    val flightNumber: String,
    val lastName: String,
    val bookingIdentifier: String
  )
}
