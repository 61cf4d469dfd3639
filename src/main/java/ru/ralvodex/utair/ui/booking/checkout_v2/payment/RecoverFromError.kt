/*
 * Partial state carrying an ErrorViewDesc, with equality and copy generated by the data class.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

internal data class RecoverFromError(val error: ErrorViewDesc) : PartialState()
