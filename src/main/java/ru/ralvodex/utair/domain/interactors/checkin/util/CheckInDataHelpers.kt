/*
 * Builds boarding-pass request segments from stored check-in data, keeping stored segments whose
 * id was requested, in repository order, and dropping unknown ids. Each segment lists the sids of
 * the requested passengers plus one ticketed passenger's last name and ticket number.
 */
package ru.ralvodex.utair.domain.interactors.checkin.util

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassListGetParams
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository

fun createPassListGetSegments(checkInDataRepository: CheckInDataRepository,
                              segmentIds: List<String>,
                              passengerUids: List<String>
): List<BoardingPassListGetParams.Segment> {
  return checkInDataRepository.getSegments()
      .filter { segment -> segment.id in segmentIds }
      .map { segment ->
        val segmentPassengers = checkInDataRepository.getPassengers(segment.id) ?: throw RuntimeException("no passengers found for segment ${segment.id}")
        val filteredSegmentPassengers = segmentPassengers.filter { passenger ->
          passengerUids.contains(passenger.uid)
        }
        val sids = filteredSegmentPassengers.map { it.sid}

        // last name and ticket number are taken from the first passenger with a ticket
        val ticketedPassenger = filteredSegmentPassengers
            .first {passenger -> passenger.ticketNumber.isNotBlank()}
        // Reached only when some requested passenger on the segment has a non-blank ticket number;
        // otherwise first throws NoSuchElementException.
        BoardingPassListGetParams
            .Segment(segment.id, sids, segment.flightNumber, ticketedPassenger.lastName, ticketedPassenger.ticketNumber)
      }
}
