/*
 * Shows each boarding pass of an order as a card with the route, flight line, passenger name,
 * gate, seat, departure time and a QR code. The send-to-email button on a card pushes the pair (4,
 * that pass) into the relay passed in from outside. QR bitmaps are rendered from the pass barcode
 * string and kept in a map for as long as this adapter lives, so rebinding the same pass skips
 * rendering.
 */
package ru.ralvodex.utair.ui.archive.adapters

import android.content.res.Resources
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxrelay2.PublishRelay

import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.replaceLast
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.ui.drawable.CutoutDrawable
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.qrcode.renderQRCode
import ru.ralvodex.utair.ui.util.recycler_view.ItemListAdapter
import ru.utair.android.R

class ArchiveBoardingPassAdapter(private val eventsRelay: PublishRelay<Pair<Int, Any>>)
: ItemListAdapter<BoardingPass, ArchiveBoardingPassAdapter.ViewHolder>(R.layout.item_archive_boarding_pass) {

    /**
     * Maps a barcode string to its rendered bitmap; keys are never removed, so it grows by one
     * entry per distinct barcode bound.
     */
    private val qrCodeCache = HashMap<String, Bitmap?>()

    override fun createItemViewHolder(itemView: View): ViewHolder {
        val holder = ViewHolder(itemView)
        // The cutout background is set once per holder, because it does not depend on the bound
        // item.
        itemView.background = CutoutDrawable(itemView.resources, cornerRadius = itemView.resources.dpToPxF(8), bottomMargin = 88)
        // event code 4: send the boarding pass to e-mail
        holder.sendToEmailButton.setOnClickListener { eventsRelay.accept(4 to getItem(holder.adapterPosition)!!) }
        return holder
    }

    /**
     * Every view is written on each bind, because recycled holders still carry the previous pass's
     * texts and visibility.
     */
    override fun bindItemViewHolder(holder: ViewHolder, item: BoardingPass) {
        val context = holder.itemView.context
        holder.departArrivePointsView.text =
                context.getString(R.string.boarding_pass_utnext_depart_arrive_points, item.departureCityName, item.arrivalCityName)
        holder.flightInfoView.text =
                context.getString(R.string.order_archive_item_flight_info, item.flightNumberFull,
                        item.departureTime.format(DateFormatters.DAY_MONTH), item.departurePortName, item.departurePortCode.toUpperCase())
        holder.passengerNameView.text =
                item.passengerFullName.replaceLast(' ', '\n')
        holder.gateNumberView.text =
                item.gate ?: "?"
        holder.seatNumberView.text =
                item.seatNumber ?: "–"
        holder.departureTimeView.text =
                item.departureTime.format(DateFormatters.HOURS_MINUTES)


        // Without a barcode, or when rendering returns null, the QR view is hidden instead of
        // keeping a stale image.
        val qrCode = getQrCodeBitmap(item, context.resources)
        if (qrCode != null) {
            holder.qrCodeView.setImageBitmap(qrCode)
            holder.qrCodeView.setVisible(true)
        } else {
            holder.qrCodeView.setVisible(false)
        }
    }

    /**
     * Returns null when the pass has no barcode. getOrPut treats a stored null as absent, so a
     * null render is retried on the next bind.
     */
    private fun getQrCodeBitmap(pass: BoardingPass, resources: Resources): Bitmap? {
        return pass.barcode?.let { qrCodeStr ->
            qrCodeCache.getOrPut(qrCodeStr) {
                renderQRCode(resources, qrCodeStr, 20)
            }
        }
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val departArrivePointsView: TextView = itemView.findViewById(R.id.departArrivePointsView)
        val flightInfoView: TextView = itemView.findViewById(R.id.flightInfoView)
        val qrCodeView: ImageView = itemView.findViewById(R.id.qrCodeView)
        val passengerNameView: TextView = itemView.findViewById(R.id.passengerNameView)
        val gateNumberView: TextView = itemView.findViewById(R.id.gateNumberView)
        val seatNumberView: TextView = itemView.findViewById(R.id.seatNumberView)
        val departureTimeView: TextView = itemView.findViewById(R.id.departureTimeView)
        val sendToEmailButton: View = itemView.findViewById(R.id.sendToEmailButton)
    }
}
