/*
 * Partial state carrying the whole miles amount approved on apply.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

internal data class ApplyApproved(val milesToUse: Int) : PartialState()
