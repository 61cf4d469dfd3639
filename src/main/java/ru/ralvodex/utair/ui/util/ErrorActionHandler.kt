/*
 * Callbacks for retrying an operation or recovering from an error, both keyed.
 */
package ru.ralvodex.utair.ui.util

interface ErrorActionHandler {
    fun onRetryOperation(key: String)
    fun onRecoverFromError(key: String, throwable: Throwable?)
}
