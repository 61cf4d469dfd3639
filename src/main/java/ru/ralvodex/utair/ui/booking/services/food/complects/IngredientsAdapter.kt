/*
 * Shows a list of ServicesFormation.Ingredient values as rows, each with the ingredient's Russian
 * title and description. The base ListAdapter gets the row layout, createViewHolder wraps each row
 * view in an IngredientHolder, and bindViewHolder fills that holder's two text views from one
 * item.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import android.view.View
import android.widget.TextView

import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.models.services.ServicesFormation

class IngredientsAdapter : ListAdapter<ServicesFormation.Ingredient, IngredientsAdapter.IngredientHolder>(ru.utair.android.R.layout.item_food_service_ingredient) {
    override fun bindViewHolder(holder: IngredientHolder, item: ServicesFormation.Ingredient) = with (holder) {
        nameView.text = item.titleRu
        descriptionView.text = item.descriptionRu
    }

    override fun createViewHolder(itemView: View) = IngredientHolder(itemView)

    class IngredientHolder(itemView: View) : ListAdapter.ViewHolder(itemView) {
        // The cast throws when the layout has no view with this id, so both ids must exist in the
        // row layout.
        val nameView = itemView.findViewById(R.id.nameView) as TextView
        val descriptionView = itemView.findViewById(R.id.descriptionView) as TextView

        // The whole row is the click target, not just one text view.
        override val clickTarget: View get() = itemView
    }
}
