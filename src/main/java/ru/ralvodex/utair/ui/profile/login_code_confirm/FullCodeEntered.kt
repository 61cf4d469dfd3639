/*
 * Partial state for a fully entered code; its private value shows only through equals, hashCode
 * and toString.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

data class FullCodeEntered(private val code: String) : PartialState()
