/*
 * Stateless partial-state marker signalling that the entered confirmation code was accepted.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

class CodeAccepted : PartialState()
