/*
 * PartialState holding a private ErrorViewDesc that outside code cannot read, though data-class
 * equality still compares it.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

data class RecoverFromError(
        private val errorViewDesc: ErrorViewDesc
) : PartialState()
