package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * Lays out the passes of one boarding pass group in a row that is swiped one pass at a time.
 */
class BoardingPassListLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout)
