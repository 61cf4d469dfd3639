/*
 * Builds the same RecoverFromError from an ErrorViewDesc that RecoverFromErrorFactory builds, one
 * instance per call.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

internal object RetryOperationFactory : (ErrorViewDesc) -> RecoverFromError {
    override fun invoke(error: ErrorViewDesc): RecoverFromError {
        return RecoverFromError(error)
    }
}
