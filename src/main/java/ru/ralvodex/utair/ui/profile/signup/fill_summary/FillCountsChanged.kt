/*
 * A PartialState case whose equality compares both counts, since it is a data class.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_summary

internal data class FillCountsChanged(val personalDataFilledItems: Int,
                                      val documentsFilledItems: Int
) : PartialState()
