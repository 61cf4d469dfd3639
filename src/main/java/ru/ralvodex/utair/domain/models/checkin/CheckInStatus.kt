/*
 * Three check-in states; Refused counts as not checked in, the same as NotChecked.
 */
package ru.ralvodex.utair.domain.models.checkin

enum class CheckInStatus {
    Refused,
    Checked,
    NotChecked;

    fun isCheckedIn() = this == Checked
    fun isNotCheckedIn() = this != Checked
}
