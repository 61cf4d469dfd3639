/*
 * Signals a finished save or an unchanged form; the reducer then navigates onward.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

class ProfileUpdated : PartialState()
