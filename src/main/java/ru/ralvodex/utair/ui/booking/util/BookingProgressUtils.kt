/*
 * Computes the booking progress bar's current step, total step count and title resource from a
 * screen tag and whether the journey is one-way.
 */
package ru.ralvodex.utair.ui.booking.util

import ru.ralvodex.utair.ui.booking_v2.util.ProgressTag

internal fun createProgressViewConfig(
    tag: ProgressTag,
    isOneWayJourney: Boolean
): ProgressViewConfig {
    val stepsCount = getBookingStepsCount(isOneWayJourney)
    // One-way journeys skip both return screens, so the later steps shift down by two: Passengers
    // is step 3 of 5 one-way but 5 of 7 with a return.
    val currentStep = when (tag) {
        ProgressTag.ForwardFlights -> 1
        ProgressTag.ForwardTariffs -> 2
        ProgressTag.ReturnFlights -> 3
        ProgressTag.ReturnTariffs -> 4
        ProgressTag.Passengers -> if (isOneWayJourney) 3 else 5
        ProgressTag.Services -> if (isOneWayJourney) 4 else 6
        ProgressTag.BookingSummary -> if (isOneWayJourney) 5 else 7
    }

    return ProgressViewConfig(
        currentStep,
        stepsCount,
        tag.titleRes
    )
}

private fun getBookingStepsCount(isOneWayJourney: Boolean): Int =
    if (isOneWayJourney) 5 else 7
