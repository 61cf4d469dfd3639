/*
 * Holds a fare option's marketing code, display title and color theme.
 */
package ru.ralvodex.utair.ui.models.tariffs

data class TariffFareOptionsItemUM(
    val marketingFareCode: String,
    val title: String,
    val theme: TariffThemeUM
)
