/*
 * ListAdapter.addFeature stores each feature by key(), then calls setAdapter.
 */
package ru.ralvodex.baseui.recycler_view.adapters

/**
 * Pluggable features for [ListAdapter]
 */
interface AdapterFeature<T, VH : ListAdapter.ViewHolder> {
    fun key(): String
    fun setAdapter(adapter: ListAdapter<T, VH>)
}
