/*
 * Turns each Unit dismissal signal into a new SendToEmailSuccessMessageDismissed and ignores the
 * Unit value itself.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

import kotlin.Unit

internal object BoardingPassListPresenterCreateIntentsSendToEmailMessageDismiss2 : Function<Unit,
    SendToEmailSuccessMessageDismissed> {
  override fun apply(it: Unit) = SendToEmailSuccessMessageDismissed()
}
