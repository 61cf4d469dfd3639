/*
 * Wraps an error description into a RecoverFromError intent, which gives the same result as
 * ErrorActionRecoverIntentFactory for the same input.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

private object ErrorActionRetryOperationIntentFactory : (ErrorViewDesc) -> RecoverFromError {
    override fun invoke(errorViewDesc: ErrorViewDesc): RecoverFromError {
        return RecoverFromError(errorViewDesc)
    }
}
