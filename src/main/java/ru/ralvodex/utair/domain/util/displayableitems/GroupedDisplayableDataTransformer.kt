/*
 * Contract that combines data with its expanded and selected state into a key-grouped
 * GroupedDisplayableData.
 */
package ru.ralvodex.utair.domain.util.displayableitems

import ru.ralvodex.utair.domain.models.main.GroupedDisplayableData

interface GroupedDisplayableDataTransformer<KEY, DATA, EXPANDED_DATA, SELECTED_DATA> {

  fun transform(
    data: DATA,
    expandedData: EXPANDED_DATA,
    selectedData: SELECTED_DATA
  ): GroupedDisplayableData<KEY, DATA>
}
