/*
 * Wraps an ErrorViewDesc in a new RecoverFromError state, creating one instance per call.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

internal object RecoverFromErrorFactory : (ErrorViewDesc) -> RecoverFromError {
    override fun invoke(error: ErrorViewDesc): RecoverFromError {
        return RecoverFromError(error)
    }
}
