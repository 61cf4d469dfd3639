/*
 * Partial state with no data: check-in running after the services flow.
 */
package ru.ralvodex.utair.ui.checkin.result

internal class CheckInInProgressAfterServicesFlow : PartialState()
