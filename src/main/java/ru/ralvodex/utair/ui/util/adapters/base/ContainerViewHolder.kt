/*
 * Holds one inflated item view as a RecyclerView holder, exposing it as the LayoutContainer for
 * view lookups.
 */
package ru.ralvodex.utair.ui.util.adapters.base

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.extensions.LayoutContainer

class ContainerViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
