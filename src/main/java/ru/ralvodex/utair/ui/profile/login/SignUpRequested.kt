/*
 * Signals a sign-up request; the reducer logs analytics and routes to sign-up.
 */
package ru.ralvodex.utair.ui.profile.login

internal class SignUpRequested : PartialState()
