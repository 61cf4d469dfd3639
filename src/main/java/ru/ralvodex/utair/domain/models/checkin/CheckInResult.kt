/*
 * Wraps one Boolean flag so that results compare by value.
 */
package ru.ralvodex.utair.domain.models.checkin

data class CheckInResult(val hasCheckedPassenger: Boolean)
