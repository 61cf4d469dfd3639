/*
 * Like DisplayableData, but the display items are split into lists keyed by K.
 */
package ru.ralvodex.utair.domain.models.main

data class GroupedDisplayableData<K, T>(
    val originalData: T,
    val displayableItems: Map<K, List<DisplayableItem>>
)
