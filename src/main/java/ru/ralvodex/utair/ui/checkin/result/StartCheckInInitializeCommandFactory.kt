/*
 * Chooses the start-check-in command. When withoutServices is true it returns the command that
 * skips services; when false it returns the one that starts the services flow.
 */
package ru.ralvodex.utair.ui.checkin.result

import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractor

class StartCheckInInitializeCommandFactory(private val checkInInteractor: CheckInInteractor) {
    fun create(withoutServices: Boolean): StartCheckInInitializeCommand {
        return if (withoutServices) StartCheckInWithoutServicesCommand(checkInInteractor)
        else StartCheckInWithServicesCommand(checkInInteractor)
    }
}
