/*
 * Sealed base that ImageSelected and ImageSelectFailed extend as partial states.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_avatar

sealed class PartialState
