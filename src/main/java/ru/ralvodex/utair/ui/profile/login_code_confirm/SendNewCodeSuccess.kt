package ru.ralvodex.utair.ui.profile.login_code_confirm

/**
 * newAttemptId may be null, so consumers must handle a success that carries no id.
 */
data class SendNewCodeSuccess(val newAttemptId: String?) : PartialState()
