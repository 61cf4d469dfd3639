/*
 * Partial state that carries an ErrorViewDesc for the change-phone screen.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

internal data class RecoverFromError(val errorViewDesc: ErrorViewDesc) : PartialState()
