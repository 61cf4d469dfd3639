package ru.ralvodex.utair.ui.util.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView

/**
 * The context of the holder's item view.
 */
val RecyclerView.ViewHolder.context: Context
    get() = itemView.context
