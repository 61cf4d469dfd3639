/*
 * Shows the autofill candidates in a RecyclerView-style list. Each row has initials or an avatar
 * image, the passenger name and the document type name. Picasso loads avatars with a rounded,
 * center-cropped transform. The delete button is shown only for removable items, and a tap on it
 * passes the row's item to deleteItemAction.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.utair.R
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem
import ru.ralvodex.utair.ui.util.images.RoundedTransformation

class FillHistoryListAdapter(
        private val picasso: Picasso
) : ListAdapter<FillHistoryItem, FillHistoryListAdapter.ViewHolder>(ru.utair.android.R.layout.item_fill_history) {
    /**
     * Set by the owner of the adapter. While it is null, delete taps do nothing.
     */
    var deleteItemAction: ((FillHistoryItem) -> Unit)? = null

    override fun createViewHolder(itemView: View): ViewHolder {
        val holder = ViewHolder(itemView)
        holder.deleteButton.setOnClickListener {
            // The position is read at click time rather than at creation, so the listener reports
            // the item the holder currently shows after rows are recycled or moved.
            deleteItemAction?.invoke(getItem(holder.adapterPosition)!!)
        }
        return holder
    }

    override fun bindViewHolder(holder: ViewHolder, item: FillHistoryItem) {
        // Both names must be non-empty. Otherwise indexing the first character would throw, so "?"
        // and a fallback string are shown.
        val validPassengerName = item.firstName.isNotEmpty() && item.lastName.isNotEmpty()
        // For example, "anna" and "lee" give "AL".
        val avatarText = if (validPassengerName) "${item.firstName[0]}${item.lastName[0]}".toUpperCase() else "?"
        val passengerName = if (validPassengerName) "${item.firstName} ${item.lastName}" else holder.itemView.resources.getString(ru.ralvodex.utair.ui.R.string.passenger_no_name)

        loadImage(holder, item)

        holder.avatarTextView.text = avatarText
        holder.passengerNameView.text = passengerName
        holder.documentNameView.text = item.docType.name
        holder.deleteButton.setVisible(item.isRemovable)
        // The image view is shown only when a URL exists. loadImage requests nothing in that case.
        holder.avatarImageView.setVisible(item.imageUrl != null)
    }

    private fun loadImage(holder: ViewHolder, item: FillHistoryItem) {
        item.imageUrl?.let {
            picasso
                    .load(it)
                    .transform(RoundedTransformation())
                    .centerCrop()
                    .fit()
                    .into(holder.avatarImageView)
        }
    }


    class ViewHolder(itemView: View) : ListAdapter.ViewHolder(itemView) {
        val avatarTextView: TextView = itemView.findViewById(R.id.avatar)
        val avatarImageView: ImageView = itemView.findViewById(R.id.avatarImage)
        val passengerNameView: TextView = itemView.findViewById(R.id.passengerName)
        val documentNameView: TextView = itemView.findViewById(R.id.documentName)
        val deleteButton: View = itemView.findViewById(R.id.buttonDelete)

        /**
         * A click anywhere on the row counts as a click on the item.
         */
        override val clickTarget: View get() = itemView
    }
}
