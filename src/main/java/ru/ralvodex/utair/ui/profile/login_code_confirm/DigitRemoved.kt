/*
 * Stateless partial-state marker signalling that a code digit was erased.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

class DigitRemoved : PartialState()
