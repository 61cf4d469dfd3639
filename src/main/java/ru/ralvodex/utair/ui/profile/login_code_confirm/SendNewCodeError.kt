package ru.ralvodex.utair.ui.profile.login_code_confirm

/**
 * Holds the failure of a resend request for the reducer to turn into a message.
 */
data class SendNewCodeError(val error: Throwable) : PartialState()
