/*
 * Builds debug booking fields from the network model, copying the scalar fields as they are.
 */
package ru.ralvodex.utair.data.mappers.checkin.debug

import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields
import ru.ralvodex.utair.network.models.checkin.DebugBookingDataNM

internal fun DebugBookingDataNM.toDomainModel(): DebugBookingFields {
  // A missing order_type becomes "-"; each list stays null when absent, otherwise its null entries
  // are dropped, so ["A", null] becomes ["A"].
  return DebugBookingFields(
      orderType = order_type ?: "-",
      rloc = rloc,
      lastName = last_name,
      flightNumbers = flight_numbers?.filterNotNull(),
      segmentCount = segment_count,
      owrt = owrt,
      paxCount = pax_count,
      departurePoint = departure_point,
      arrivalPoint = arrival_point,
      services = services?.filterNotNull(),
      routes = routes?.filterNotNull(),
      firstSegmentDepartureUtc = first_segment_departure_utc,
      mfCodes = mf_codes?.filterNotNull(),
      passTypes = pass_types?.filterNotNull()
  )
}
