package ru.ralvodex.utair.ui.booking_v2.util

import ru.ralvodex.utair.ui.views.ProgressBarView

/**
 * A booking flow screen with a progress bar; ProgressSettingListener sets the bar from the tag.
 */
interface ProgressViewHolder {
    val progressTag: ProgressTag
    val progressView: ProgressBarView
}
