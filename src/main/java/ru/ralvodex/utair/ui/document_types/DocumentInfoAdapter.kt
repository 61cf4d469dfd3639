/*
 * Shows document types as radio-button rows with at most one checked. The checked row's position
 * is kept in a SingleSelectionFeature that is registered with the base ListAdapter through
 * addFeature.
 */
package ru.ralvodex.utair.ui.document_types

import android.view.View
import android.widget.RadioButton
import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.baseui.recycler_view.adapters.SingleSelectionFeature
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.R

class DocumentInfoAdapter : ListAdapter<DocTypeTais, DocumentInfoAdapter.TypeViewHolder>(R.layout.item_selector) {

  private val singleSelection = addFeature(SingleSelectionFeature<DocTypeTais, TypeViewHolder>())

  /**
   * Converts the item to a position through getPosition before storing it, so the selection is
   * tracked by list position, not by item identity.
   */
  fun setSelectedItem(item: DocTypeTais?) {
    val itemPosition = getPosition(item)
    singleSelection.selectedPosition = itemPosition
  }

  override fun bindViewHolder(holder: TypeViewHolder, item: DocTypeTais) {
    holder.typeName.text = item.name
    // Recomputed on each bind from the holder's current adapter position, so recycled views never
    // keep a stale checked state.
    holder.typeName.isChecked = singleSelection.selectedPosition == holder.adapterPosition
  }

  override fun createViewHolder(itemView: View): TypeViewHolder {
    return TypeViewHolder(itemView)
  }

  class TypeViewHolder(itemView: View) : ListAdapter.ViewHolder(itemView) {
    override val clickTarget: View = itemView
    val typeName: RadioButton = itemView.findViewById(R.id.itemName)
  }
}
