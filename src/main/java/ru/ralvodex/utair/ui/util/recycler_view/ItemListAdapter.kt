package ru.ralvodex.utair.ui.util.recycler_view

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView

/**
 * List adapter class, that allows to pass only one parameterized type to describe type of viewHolder
 * (ViewHolder for items)
 */
abstract class ItemListAdapter<T, VH : RecyclerView.ViewHolder>(
    @LayoutRes private val itemLayout: Int
) : ListAdapter<T, VH, RecyclerView.ViewHolder, RecyclerView.ViewHolder>(itemLayout)
