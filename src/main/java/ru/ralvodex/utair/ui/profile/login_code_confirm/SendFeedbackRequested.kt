package ru.ralvodex.utair.ui.profile.login_code_confirm

/**
 * Marker with no payload for a feedback request; equality is by identity.
 */
class SendFeedbackRequested : PartialState()
