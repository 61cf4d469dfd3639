/*
 * Partial state for an ongoing fetch; the flag records whether a pull-to-refresh started it.
 */
package ru.ralvodex.utair.ui.profile.main

data class FetchInProgress(val isPullToRefresh: Boolean) : PartialState()
