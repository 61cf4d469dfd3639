/*
 * Partial state that carries the current input text and its validation outcome.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

internal data class ValidationResult(
    val inputText: String,
    val error: MilesInputValidationResult
) : PartialState()
