/*
 * Pairs one boarding pass, fixed at construction, with each incoming optional string by unwrapping
 * the Optional into a nullable value.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import com.gojuno.koptional.Optional

import io.reactivex.functions.Function

import kotlin.Pair

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal class BoardingPassListPresenterCreateIntentsSendToEmailRequests21(
    private val pass: BoardingPassUi) : Function<Optional<String>,
    Pair<BoardingPassUi, String?>> {
  /**
   * Some(value) gives (pass, value), and an empty Optional gives (pass, null).
   */
  override fun apply(it: Optional<String>) = pass to it.toNullable()
}
