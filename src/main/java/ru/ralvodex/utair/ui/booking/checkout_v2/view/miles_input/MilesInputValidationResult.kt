/*
 * Pairs an optional validation message with an error flag; default has neither and is built lazily
 * once.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

data class MilesInputValidationResult(
    val message: String?,
    val isError: Boolean
) {
    companion object {
        val default by lazy {
            MilesInputValidationResult(message = null, isError = false)
        }
    }
}
