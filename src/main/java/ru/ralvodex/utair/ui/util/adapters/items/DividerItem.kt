/*
 * Describes a divider row as a DisplayableItem: color resource ids plus paddings, height and
 * margins, by default a line of height 1 inset 16 at the start.
 */
package ru.ralvodex.utair.ui.util.adapters.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.R

data class DividerItem(
    val dividerColorRes: Int = R.color.secondary_grey60,
    val backgroundColorRes: Int = R.color.translucent,
    val paddingTopDp: Int = 0,
    val paddingBottomDp: Int = 0,
    val heightDp: Int = 1,
    val paddingStartDp: Int = 16,
    val paddingEndDp: Int = 0,
    val parentMarginStartDp: Int = 0,
    val parentMarginEndDp: Int = 0
) : DisplayableItem {
}
