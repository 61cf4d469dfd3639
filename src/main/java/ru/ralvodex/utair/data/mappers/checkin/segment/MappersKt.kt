/*
 * Converts flight segments from a booking search response into the domain Segment and into the
 * stored check-in row tied to a booking record locator, and turns stored rows back into domain
 * segments. Both network paths assert the required fields with !!, so any missing one fails the
 * whole mapping with a NullPointerException. Both network paths also derive the UTC departure time
 * in the same way, and only when the departure city's offset is known.
 */
package ru.ralvodex.utair.data.mappers.checkin.segment

import ru.ralvodex.utair.core.util.applyOffsetAndConvertToUtc
import ru.ralvodex.utair.data.db.models.checkin.segment.CheckInSegmentDbModel
import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.network.models.BookingSearchResponse

/**
 * Copies each required field with a non-null assertion and renames flightTime to duration.
 * departureTimeUtc stays null when departureCityUtcOffset is absent; departureTime is converted
 * only when an offset is present. checkInOpen, visa, vehicle and duration values pass through
 * unchanged, nulls included.
 */
internal fun BookingSearchResponse.Segment.toDomainModel(): Segment =
        Segment(
                id = id!!,
                departureCityCode = departureCityCode!!,
                departureCityName = departureCityName!!,
                departurePortCode = departurePortCode!!,
                departurePortName = departurePortName!!,
                arrivalCityCode = arrivalCityCode!!,
                arrivalCityName = arrivalCityName!!,
                arrivalPortCode = arrivalPortCode!!,
                arrivalPortName = arrivalPortName!!,
                flightNumber = flightNumber!!,
                flightNumberFull = flightNumberFull!!,
                departureTime = departureTime!!,
                departureTimeUtc = departureCityUtcOffset?.let { departureTime!!.applyOffsetAndConvertToUtc(it) },
                arrivalTime = arrivalTime!!,
                duration = flightTime,
                checkInOpen = checkInOpen,
                isVisaRequired = isVisaRequired,
                vehicleName = vehicleName,
                vehicleDetailUrl = vehicleDetailUrl)

/**
 * rloc comes from the caller rather than the response, so every segment saved for one booking can
 * share the same locator. Unlike the domain mapping, this one also requires aircompanyCode. It
 * does not set checkInOpen.
 */
internal fun BookingSearchResponse.Segment.toDatabaseModel(rloc: String) =
        CheckInSegmentDbModel(
                id = id!!,
                rloc = rloc,
                flightNumber = flightNumber!!,
                flightNumberFull = flightNumberFull!!,
                airCompanyCode = aircompanyCode!!,
                departureTime = departureTime!!,
                arrivalTime = arrivalTime!!,
                departurePortCode = departurePortCode!!,
                departurePortName = departurePortName!!,
                departureCityCode = departureCityCode!!,
                departureCityName = departureCityName!!,
                arrivalPortCode = arrivalPortCode!!,
                arrivalPortName = arrivalPortName!!,
                arrivalCityCode = arrivalCityCode!!,
                arrivalCityName = arrivalCityName!!,
                isVisaRequired = isVisaRequired,
                departureTimeUtc = departureCityUtcOffset?.let { departureTime!!.applyOffsetAndConvertToUtc(it) },
                duration = flightTime,
                vehicleName = vehicleName,
                vehicleDetailUrl = vehicleDetailUrl)

/**
 * checkInOpen is always null here, so a segment read back from storage never reports whether
 * check-in is open. The stored airCompanyCode and rloc are not carried into the domain model.
 */
internal fun CheckInSegmentDbModel.toDomainModel() =
        Segment(
                id = id,
                departureCityCode = departureCityCode,
                departureCityName = departureCityName,
                departurePortCode = departurePortCode,
                departurePortName = departurePortName,
                arrivalCityCode = arrivalCityCode,
                arrivalCityName = arrivalCityName,
                arrivalPortCode = arrivalPortCode,
                arrivalPortName = arrivalPortName,
                flightNumber = flightNumber,
                flightNumberFull = flightNumberFull,
                isVisaRequired = isVisaRequired,
                departureTime = departureTime,
                departureTimeUtc = departureTimeUtc,
                arrivalTime = arrivalTime,
                duration = duration,
                vehicleName = vehicleName,
                vehicleDetailUrl = vehicleDetailUrl,
                checkInOpen = null)
