/*
 * Wraps each boarding pass from the share-QR-code stream in a QrCodeShareRequested that carries
 * that same pass.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object BoardingPassListPresenterCreateIntentsShareQrCodeRequests2 : Function<BoardingPassUi,
    QrCodeShareRequested> {
  override fun apply(it: BoardingPassUi) = QrCodeShareRequested(it)
}
