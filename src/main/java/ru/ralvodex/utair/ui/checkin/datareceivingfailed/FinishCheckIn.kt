/*
 * Singleton partial state signalling that check-in should be finished.
 */
package ru.ralvodex.utair.ui.checkin.datareceivingfailed

internal object FinishCheckIn : PartialState()
