/*
 * Starts check-in without services by delegating to the interactor. The factory picks it when
 * withoutServices is true.
 */
package ru.ralvodex.utair.ui.checkin.result

import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractor

class StartCheckInWithoutServicesCommand(private val checkInInteractor: CheckInInteractor): StartCheckInInitializeCommand {
    override fun startCheckIn(passengerUids: List<String>, segmentIds: List<String>) {
        checkInInteractor.startCheckInWithoutServices(passengerUids, segmentIds)
    }
}
