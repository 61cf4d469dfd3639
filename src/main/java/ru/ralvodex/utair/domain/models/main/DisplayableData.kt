/*
 * Pairs the source data with a flat list of items built for display.
 */
package ru.ralvodex.utair.domain.models.main

data class DisplayableData<T>(
    val originalData: T,
    val displayableItems: List<DisplayableItem>
)
