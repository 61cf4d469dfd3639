/*
 * Holds the drawable and string resource ids for one onboarding page.
 */
package ru.ralvodex.utair.ui.onboarding

data class PageConfig(
    val imageResource: Int,
    val titleResource: Int
)
