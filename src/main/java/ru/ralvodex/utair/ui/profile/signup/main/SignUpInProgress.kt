/*
 * Partial state that shows the progress bar while sign-up runs.
 */
package ru.ralvodex.utair.ui.profile.signup.main

internal class SignUpInProgress : PartialState()
