package ru.ralvodex.utair.ui.profile.login_code_confirm

/**
 * Marker with no payload for a new-code request that is not yet confirmed.
 */
class SendNewCodeRequested : PartialState()
