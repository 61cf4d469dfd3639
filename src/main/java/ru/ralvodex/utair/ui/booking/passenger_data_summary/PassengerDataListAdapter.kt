/*
 * Binds each Passenger into a list row. Passengers marked empty get only an "add" label, and
 * filled ones show their type, name and document. Binding first sets which child views are
 * visible, then fills in text. Only the row at position 0 is then styled against autoFillInfo,
 * with an error background and warning colours and text where data is missing or invalid. Every
 * other row is reset to the normal styling. Both public properties are read at bind time, so
 * changes show only on rows bound afterwards.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary

import android.view.View
import android.widget.TextView

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.booking.passenger_data_summary.models.PassengersSummaryPM
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.utair.android.R

class PassengerDataListAdapter :
        ListAdapter<Passenger, PassengerDataListAdapter.ViewHolder>(
                itemLayout = R.layout.item_passenger_summary
        ) {

    /**
     * Consulted only when binding the first row; when it is null that row never gets the error
     * background.
     */
    var autoFillInfo: PassengersSummaryPM.AutoFillInfo? = null
    /**
     * When true, labels use the per-category strings for adult, child and infant; when false, one
     * generic passenger string is used for every category.
     */
    var showExplicitPassengerTypes: Boolean = false

    class ViewHolder(itemView: View) : ListAdapter.ViewHolder(itemView) {
        override val clickTarget: View = itemView
        val addPassengerLabel: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.addPassengerLabel)
        val passengerType: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.passengerType)
        val passengerName: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.passengerName)
        val documentType: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.documentType)
        val documentNumber: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.documentNumber)
    }

    override fun createViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    override fun bindViewHolder(
            holder: ViewHolder,
            item: Passenger
    ) {
        // Visibility is set first so that a recycled holder switching between empty and filled
        // states hides the views the new state does not use.
        updateChildrenVisibility(holder, item)

        if (item.isEmpty) {
            holder.addPassengerLabel.setText(item.type.toButtonLabel())
        }
        if (!item.isEmpty) {
            holder.passengerType.setText(item.type.toLabel())
            // Relies on every non-empty passenger carrying data; a null here throws.
            holder.passengerName.text = item.data!!.fullName
            holder.documentType.text = item.data!!.docType?.name
            holder.documentNumber.text = item.data!!.documentNumber
        }
        // Holders are recycled, so the else branch restores the normal background and colours a
        // holder may have picked up while it was showing row 0.
        if (holder.adapterPosition == 0) {
            highlightAfterAutoFill(holder, item, autoFillInfo)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_rounded_rect_selector)
            holder.passengerName.setTextColor(holder.itemView.resources.getColorCompat(R.color.colorAccent))
            holder.documentType.setTextColor(holder.itemView.resources.getColorCompat(R.color.text_main))
        }
    }

    private fun highlightAfterAutoFill(
            holder: ViewHolder,
            passenger: Passenger,
            info: PassengersSummaryPM.AutoFillInfo?
    ) {
        val resources = holder.itemView.resources
        // If data is null, all three missing flags are true.
        val missingDocument = passenger.data?.documentNumber == null
        val missingDocType = passenger.data?.docType == null
        val missingFullName =
                passenger.data?.firstName == null ||
                        passenger.data?.lastName == null

        // All data is filled in, but the auto-filled result still failed validation
        val highlight =
                info != null &&
                        !info.isAllDataValid &&
                        !missingDocument &&
                        !missingDocType &&
                        !missingFullName


        // Each colour depends only on whether its own fields are missing, regardless of info.
        val fullNameHighlight = if (missingFullName) ru.ralvodex.utair.ui.R.color.error else R.color.colorAccent
        val documentHighlight = if (missingDocument || missingDocType) ru.ralvodex.utair.ui.R.color.error else R.color.text_main

        holder.itemView.setBackgroundResource(
                if (highlight) R.drawable.bg_rounded_rect_selector_error
                else R.drawable.bg_rounded_rect_selector
        )

        with(holder) {
            passengerName.setTextColor(resources.getColorCompat(fullNameHighlight))
            documentType.setTextColor(resources.getColorCompat(documentHighlight))
        }
        // Replaces the name written in bindViewHolder, which must therefore run before this
        // method.
        if (missingFullName) {
            holder.passengerName.setText(resources.getString(ru.ralvodex.utair.ui.R.string.passenger_data_auto_fill_missing_name))
        }
        if (missingDocument || missingDocType) {
            holder.documentType.setText(resources.getString(ru.ralvodex.utair.ui.R.string.passenger_data_auto_fill_missing_document))
            // Cleared so that a partial or stale number is not shown under the missing-document
            // message.
            holder.documentNumber.text = ""
        }
    }

    private fun updateChildrenVisibility(holder: ViewHolder, passenger: Passenger) {
        with(holder) {
            addPassengerLabel.setVisible(passenger.isEmpty)
            passengerType.setVisible(!passenger.isEmpty)
            passengerName.setVisible(!passenger.isEmpty)
            documentNumber.setVisible(!passenger.isEmpty)
            documentType.setVisible(!passenger.isEmpty)
        }
    }

    /**
     * Returns a string resource id for an empty slot's add button, not text.
     */
    private fun PassengerCategory.toButtonLabel(): Int {
        return if (showExplicitPassengerTypes) {
            when (this) {
                PassengerCategory.Adult -> ru.ralvodex.utair.ui.R.string.passenger_data_summary_add_adult
                PassengerCategory.Child -> ru.ralvodex.utair.ui.R.string.passenger_data_summary_add_child
                PassengerCategory.Infant -> ru.ralvodex.utair.ui.R.string.passenger_data_summary_add_infant
            }
        } else {
            ru.ralvodex.utair.ui.R.string.passenger_data_summary_add_passenger
        }
    }

    /**
     * Returns the string resource id for the type label of a filled row. The when covers all three
     * categories.
     */
    private fun PassengerCategory.toLabel(): Int {
        return if (showExplicitPassengerTypes) {
            when (this) {
                PassengerCategory.Adult -> ru.ralvodex.utair.ui.R.string.passenger_data_summary_adult
                PassengerCategory.Child -> ru.ralvodex.utair.ui.R.string.passenger_data_summary_child
                PassengerCategory.Infant -> ru.ralvodex.utair.ui.R.string.passenger_data_summary_infant
            }
        } else {
            ru.ralvodex.utair.ui.R.string.passenger_data_summary_passenger
        }
    }

}
