/*
 * A PartialState with no fields; without the data modifier, two instances compare by identity.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

internal class CheckInCancelSuccessMessageDismissed : PartialState()
