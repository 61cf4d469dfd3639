package ru.ralvodex.utair.ui.profile.login_code_confirm

/**
 * Marker with no payload, sent once the user confirms sending a new code.
 */
class SendNewCodeConfirmed : PartialState()
