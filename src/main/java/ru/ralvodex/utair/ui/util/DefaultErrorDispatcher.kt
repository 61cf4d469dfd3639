/*
 * Picks which ErrorActionHandler callback reacts to an error. dispatch is final and requires a
 * BaseErrorActionHandler. Connectivity, SSL and disabled-API errors get fixed callbacks, and
 * everything else goes through dispatchCustomError, which subclasses override.
 */
package ru.ralvodex.utair.ui.util

import ru.ralvodex.utair.network.errors.ServerError

open class DefaultErrorDispatcher : ErrorDispatcher {

    final override fun dispatch(tag: String, e: Throwable?, actionHandler: ErrorActionHandler) {
        check(actionHandler is BaseErrorActionHandler) {
            "expected action handler to be instance of BaseErrorActionHandler"
        }
        when {
            e.isConnectivityError -> actionHandler.onRetryOperation(tag)
            e.isSslException -> actionHandler.onRecoverFromSslError(tag, e)
            e is ServerError.ApiVersionDisabled -> actionHandler.onRecoverFromApiVersionDisabledError(tag, e)
            // The default dispatchCustomError already calls onRecoverFromError and returns true.
            // This fallback call therefore runs only when an override returns false.
            !dispatchCustomError(tag, e, actionHandler) -> actionHandler.onRecoverFromError(tag, e)
        }
    }

    open fun dispatchCustomError(tag: String, e: Throwable?, actionHandler: ErrorActionHandler): Boolean {
        actionHandler.onRecoverFromError(tag, e)
        return true
    }
}
