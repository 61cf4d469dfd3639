/*
 * Declares hooks that set an item's starting state before an add or remove and then run that
 * animation, with a ViewPropertyAnimatorListener passed in to receive its events.
 */
package ru.ralvodex.utair.ui.util.itemanimator

import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.RecyclerView

interface AnimateViewHolder {
    fun preAnimateAddImpl(holder: RecyclerView.ViewHolder)

    fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder)

    fun animateRemoveImpl(holder: RecyclerView.ViewHolder, listener: ViewPropertyAnimatorListener)

    fun animateAddImpl(holder: RecyclerView.ViewHolder, listener: ViewPropertyAnimatorListener)
}
