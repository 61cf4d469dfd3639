/*
 * Partial state carrying one keypad digit, as a string, added to the code.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

data class DigitAdded(val digit: String) : PartialState()
