/*
 * Unpacks a pair of a pass and a nullable string into SendToEmailRequested in the same order: the
 * pass first, then the string, which may be null.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

import kotlin.Pair

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object BoardingPassListPresenterCreateIntentsSendToEmailRequests3 : Function<Pair<BoardingPassUi, String?>,
    SendToEmailRequested> {
  override fun apply(pair: Pair<BoardingPassUi, String?>) = pair.run { SendToEmailRequested(first, second) }
}
