/*
 * A PartialState case with no fields; being a class, each instance is distinct.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_summary

internal class ContinueClicked : PartialState()
