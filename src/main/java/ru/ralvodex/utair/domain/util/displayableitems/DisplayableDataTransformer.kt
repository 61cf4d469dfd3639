/*
 * Contract for turning one data value plus expanded and selected state into a DisplayableData.
 */
package ru.ralvodex.utair.domain.util.displayableitems

import ru.ralvodex.utair.domain.models.main.DisplayableData

interface DisplayableDataTransformer<DATA, EXPANDED_DATA, SELECTED_DATA> {

  fun transform(
    data: DATA,
    expandedData: EXPANDED_DATA,
    selectedData: SELECTED_DATA
  ): DisplayableData<DATA>
}
