/*
 * Fills list rows from miles transactions, giving each row a description, an icon picked by
 * transaction type, a signed amount coloured by its sign, and a date. The adapter passes its row
 * layout to ListAdapter and builds a ViewHolder for each row. bindViewHolder then calls the
 * private helpers to fill that holder's views for the current item. The date formatter is built
 * once per adapter, with the locale that is current when the adapter is created.
 */
package ru.ralvodex.utair.ui.profile.main

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.threeten.bp.format.DateTimeFormatter
import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.utair.domain.models.profile.MilesTransaction
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.formatMilesAmount
import ru.ralvodex.utair.ui.util.getColorCompat
import kotlin.math.abs

class ProfileOperationsAdapter : ListAdapter<MilesTransaction, ProfileOperationsAdapter.ViewHolder>(R.layout.item_profile_operation) {
    /**
     * The four views are looked up once, when the holder is created, so binding a reused row only
     * sets their content.
     */
    class ViewHolder(itemView: View) : ListAdapter.ViewHolder(itemView) {
        override val clickTarget: View? = null

        val operationIconView: ImageView = itemView.findViewById(R.id.operationIconView)
        val operationDescriptionView: TextView = itemView.findViewById(R.id.operationDescriptionView)
        val operationDateView: TextView = itemView.findViewById(R.id.operationDateView)
        val operationAmountView: TextView = itemView.findViewById(R.id.operationAmountView)
    }

    /**
     * The MMMM pattern prints the full month name in the captured locale. The locale is fixed when
     * the adapter is built, so a later locale change shows only in a new adapter.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", currentLocale())

    override fun createViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun bindViewHolder(holder: ViewHolder, item: MilesTransaction) {
        val resources = holder.itemView.resources
        holder.operationDescriptionView.text = getItemDescription(resources, item)
        holder.operationIconView.setImageResource(getDrawableForItemType(item))
        holder.operationAmountView.text = formatAmount(resources, item.amount)
        holder.operationAmountView.setTextColor(getAmountTextColor(resources, item.amount))
        // A null date sets empty text. This also clears any date left from the item this recycled
        // row showed before.
        holder.operationDateView.text = item.transactionDate?.format(dateFormatter).orEmpty()
    }

    /**
     * A flight with both point codes gets the formatted flight string, built from the description,
     * departure code and arrival code. Any other type, or a flight missing either code, shows the
     * plain description.
     */
    private fun getItemDescription(resources: Resources, transaction: MilesTransaction): String =
            if (transaction.type == MilesTransaction.Type.Flight &&
                transaction.departurePointCode != null &&
                transaction.arrivalPointCode != null) {
                resources.getString(
                        R.string.profile_main_operation_flight,
                        transaction.description,
                        transaction.departurePointCode,
                        transaction.arrivalPointCode)
            } else {
                transaction.description
            }

    /**
     * This when is an exhaustive expression over Type, so adding a type means adding a branch
     * here. Several types share one icon, such as Flight and AirlineServices.
     */
    private fun getDrawableForItemType(transaction: MilesTransaction): Int =
            when(transaction.type) {
                MilesTransaction.Type.Flight -> R.drawable.ic_plane_round
                MilesTransaction.Type.NonAirlineServices -> R.drawable.ic_more_dots_round
                MilesTransaction.Type.AirlineServices -> R.drawable.ic_plane_round
                MilesTransaction.Type.MileTransfer -> R.drawable.ic_transfer_round
                MilesTransaction.Type.AccountMerge -> R.drawable.ic_person_round
                MilesTransaction.Type.AccountInherit -> R.drawable.ic_person_round
                MilesTransaction.Type.ManualAdjustment -> R.drawable.ic_edit_round
                MilesTransaction.Type.TransactionCorrection -> R.drawable.ic_edit_round
                MilesTransaction.Type.MilesExpiration -> R.drawable.ic_fire_round
                MilesTransaction.Type.MilesPurchase -> R.drawable.ic_wallet_round
                MilesTransaction.Type.MilesConversion -> R.drawable.ic_ruble_round
                MilesTransaction.Type.Tickets -> R.drawable.ic_ticket_round
                MilesTransaction.Type.TransactionCancellation -> R.drawable.ic_refuse_round
                MilesTransaction.Type.Event -> R.drawable.ic_gift_round
                MilesTransaction.Type.TransactionFee -> R.drawable.ic_ruble_round
                MilesTransaction.Type.InternalTransfer -> R.drawable.ic_transfer_round
                MilesTransaction.Type.ClassUpgrade -> R.drawable.ic_vip_round
                MilesTransaction.Type.VoucherWithdraw -> R.drawable.ic_ruble_round
                MilesTransaction.Type.VoucherWithdrawCancellation -> R.drawable.ic_ruble_round
                MilesTransaction.Type.BalanceMigration -> R.drawable.ic_transfer_round
                MilesTransaction.Type.Unknown -> R.drawable.ic_more_dots_round
            }

    /**
     * The sign picks the colour: above zero is the accent colour, below zero is the error colour,
     * and zero is grey.
     */
    private fun getAmountTextColor(resources: Resources, amount: Int): Int =
            when {
                amount > 0 -> resources.getColorCompat(R.color.secondary_accent)
                amount < 0 -> resources.getColorCompat(R.color.error)
                else -> resources.getColorCompat(R.color.secondary_grey)
            }

    /**
     * Formats the absolute value and then adds the sign followed by a space. For example, -200
     * becomes "- " plus the formatted 200, and 0 gets no sign.
     */
    private fun formatAmount(resources: Resources, amount: Int): String {
        val absAmountText = formatMilesAmount(resources, abs(amount))
        val withSign = if (amount > 0) "+ $absAmountText" else if (amount < 0) "- $absAmountText" else absAmountText
        // the last space becomes a line break
        val indexOfSpace = withSign.lastIndexOf(' ')
        return if (indexOfSpace != -1) {
            withSign.replaceRange(indexOfSpace, indexOfSpace + 1, "\n")
        } else {
            withSign
        }
    }
}
