/*
 * Wraps each boarding pass whose QR code share has finished in a QrCodeShareSuccess that carries
 * the same pass.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object BoardingPassListPresenterCreateIntentsShareQrCodeSuccess2 : Function<BoardingPassUi,
    QrCodeShareSuccess> {
  override fun apply(it: BoardingPassUi) = QrCodeShareSuccess(it)
}
