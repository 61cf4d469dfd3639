/*
 * A spacer row item: a color resource, start and end margins, and a height defaulting to 8.
 */
package ru.ralvodex.utair.ui.util.adapters.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.R

data class HorizontalSpaceItem(
    val colorRes: Int = R.color.translucent,
    val marginStartDp: Int = 0,
    val marginEndDp: Int = 0,
    val heightDp: Int = 8
) : DisplayableItem
