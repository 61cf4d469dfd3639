/*
 * Adds two recovery callbacks to ErrorActionHandler. Each takes a tag and a nullable throwable.
 */
package ru.ralvodex.utair.ui.util

interface BaseErrorActionHandler: ErrorActionHandler {

    fun onRecoverFromSslError(tag: String, throwable: Throwable?)

    fun onRecoverFromApiVersionDisabledError(tag: String, throwable: Throwable?)
}
