/*
 * Data-class PartialState wrapping a Throwable, compared by that wrapped error's equality.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

data class DataUpdateError(
        val error: Throwable
) : PartialState()
