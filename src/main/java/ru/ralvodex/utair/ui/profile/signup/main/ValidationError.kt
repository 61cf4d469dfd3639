/*
 * Partial state for a bad phone, which clears the phone field.
 */
package ru.ralvodex.utair.ui.profile.signup.main

internal class ValidationError : PartialState()
