/*
 * Starts check-in together with the services flow by delegating to the interactor. The factory
 * picks it when withoutServices is false.
 */
package ru.ralvodex.utair.ui.checkin.result

import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractor

class StartCheckInWithServicesCommand(private val checkInInteractor: CheckInInteractor): StartCheckInInitializeCommand {
    override fun startCheckIn(passengerUids: List<String>, segmentIds: List<String>) {
        checkInInteractor.startCheckInWithServiceFlow(passengerUids, segmentIds)
    }
}
