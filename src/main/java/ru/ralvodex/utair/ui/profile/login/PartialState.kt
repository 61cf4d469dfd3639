/*
 * Sealed root type for the login screen's partial-state results.
 */
package ru.ralvodex.utair.ui.profile.login

sealed class PartialState
