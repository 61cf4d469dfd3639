/*
 * Takes a keyed, possibly null error together with its action handler.
 */
package ru.ralvodex.utair.ui.util

interface ErrorDispatcher {
    fun dispatch(key: String, throwable: Throwable?, handler: ErrorActionHandler)
}
