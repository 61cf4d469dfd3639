/*
 * Partial state that privately wraps the check-in process event it receives.
 */
package ru.ralvodex.utair.ui.checkin.result

import ru.ralvodex.utair.domain.interactors.checkin.CheckInProcessEvent

internal data class ViewAttached(private val checkInState: CheckInProcessEvent) : PartialState()
