/*
 * Partial state that requests data for the given month.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import org.threeten.bp.Month

internal data class NewMonthRequested(val month: Month) : PartialState()
