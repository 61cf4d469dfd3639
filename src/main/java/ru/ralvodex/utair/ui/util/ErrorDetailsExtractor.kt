/*
 * Turns any throwable into an ErrorViewDesc that describes how to show it.
 */
package ru.ralvodex.utair.ui.util

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface ErrorDetailsExtractor {
    fun extractErrorDetails(throwable: Throwable): ErrorViewDesc
}
