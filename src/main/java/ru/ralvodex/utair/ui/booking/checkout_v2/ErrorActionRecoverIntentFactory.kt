/*
 * Wraps an error description into a RecoverFromError intent, keeping the description so the
 * handler knows which error to recover from.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

private object ErrorActionRecoverIntentFactory : (ErrorViewDesc) -> RecoverFromError {
    override fun invoke(desc: ErrorViewDesc): RecoverFromError {
        return RecoverFromError(desc)
    }
}
