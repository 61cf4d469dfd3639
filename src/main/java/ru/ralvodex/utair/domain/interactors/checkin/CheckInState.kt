package ru.ralvodex.utair.domain.interactors.checkin

import ru.ralvodex.utair.domain.models.checkin.CheckInResult

/**
 * @param [checkInResult] result of check-in
 * @param [servicesState] info on service init result or null if not applicable
 */
internal data class CheckInState(
    val checkInResult: CheckInResult,
    val servicesState: ServiceInitState?
)
