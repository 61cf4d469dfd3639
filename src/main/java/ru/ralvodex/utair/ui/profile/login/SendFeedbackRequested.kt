/*
 * Signals a feedback request; the reducer keeps state and routes to feedback.
 */
package ru.ralvodex.utair.ui.profile.login

internal class SendFeedbackRequested : PartialState()
