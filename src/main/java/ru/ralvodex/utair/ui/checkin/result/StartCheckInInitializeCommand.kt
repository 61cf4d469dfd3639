/*
 * Command contract for starting check-in with given passenger and segment ids.
 */
package ru.ralvodex.utair.ui.checkin.result

interface StartCheckInInitializeCommand {
    fun startCheckIn(passengerUids: List<String>, segmentIds: List<String>)
}
