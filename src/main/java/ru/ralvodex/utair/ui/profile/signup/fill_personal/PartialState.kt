/*
 * Sealed base of the results that the presenter's reducer turns into view state.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

sealed class PartialState
