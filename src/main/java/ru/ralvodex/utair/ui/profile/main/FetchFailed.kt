/*
 * Partial state holding the error from a failed profile fetch.
 */
package ru.ralvodex.utair.ui.profile.main

data class FetchFailed(val error: Throwable) : PartialState()
