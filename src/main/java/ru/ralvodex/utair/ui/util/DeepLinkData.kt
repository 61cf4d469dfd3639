/*
 * Holds a parsed deep link: its domain, its command, and the remaining path segments as params.
 */
package ru.ralvodex.utair.ui.util

data class DeepLinkData(
    val domain: String,
    val command: String,
    val params: List<String>
)
