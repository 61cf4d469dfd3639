/*
 * Shows one page per boarding pass with its QR code, passenger, gate, seat, boarding close time
 * and action buttons, colored by service type. A pass that is not successful gets a blank
 * placeholder bitmap and only views tagged "error_state" visible, while a successful pass hides
 * those and fills every field. Button clicks go onto a relay supplied by the owner as (code, pass)
 * pairs, so the owner decides what each code means. servicesButtonState and disabledActionItems
 * are set from outside and trigger rebinding, and rendered QR bitmaps are cached by barcode string
 * for the adapter's lifetime.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.adapters

import android.content.res.Resources
import android.graphics.Bitmap
import android.util.TypedValue
import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxrelay2.Relay
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.replaceLast
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassServiceType
import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.setTextResource
import ru.ralvodex.utair.ui.util.showNoGateDialog
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.qrcode.renderQRCode
import ru.ralvodex.utair.ui.util.recycler_view.ItemListAdapter
import ru.ralvodex.utair.ui.views.ServiceButtonView
import ru.ralvodex.utair.ui.views.UtairButton

// blank bitmap of a QR code's size, shown in place of a real code
internal fun createFakeQrCodeBitmap(resources: Resources): Bitmap {
    // Converts 20 mm to pixels for the current display, so the blank keeps the same physical size
    // on any density; ALPHA_8 stores one byte per pixel.
    val qrCodeSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 20f, resources.displayMetrics).toInt()
    return Bitmap.createBitmap(qrCodeSizePx, qrCodeSizePx, Bitmap.Config.ALPHA_8)
}

class BoardingPassListAdapter(
    private val eventsRelay: Relay<Pair<Int, BoardingPassUi>>
) : ItemListAdapter<BoardingPassUi, BoardingPassListAdapter.ViewHolder>(R.layout.item_boarding_pass_utnext) {

    /**
     * One state for every pass in this list; a change rebinds all items because every page shows
     * the service buttons, while assigning the same value does nothing.
     */
    var servicesButtonState: ServiceButtonState? = null
        set(buttonState) {
            if (field != buttonState) {
                field = buttonState
                notifyDataSetChanged()
            }
        }

    var disabledActionItems: Set<BoardingPassUi> = setOf()
        set(items) {
            val oldItems = field
            field = items
            // Old items are notified too, so passes removed from the set are redrawn; a pass not
            // in this list gives -1 and is skipped.
            for (item in items + oldItems) {
                val position = getAdapterPosition(item)
                if (position != -1) {
                    notifyItemChanged(position)
                }
            }
        }

    /**
     * Keyed by barcode string only; entries are never removed while the adapter exists.
     */
    private val qrCodeCache: MutableMap<String, Bitmap> = mutableMapOf()
    /**
     * Created on the first unsuccessful bind and reused by all later ones.
     */
    private var fakeQrCodeBitmap: Bitmap? = null

    override fun createItemViewHolder(itemView: View): ViewHolder {
        // Listeners are attached once per holder and read the pass at the holder's current adapter
        // position at click time, so a recycled holder reports the pass it now shows; the
        // purchased-services texts are set here once since they do not depend on the pass.
        return ViewHolder(itemView).also { holder ->
            holder.addServicesButtonPurchased.titleView.setTextResource(
                R.string.boarding_pass_purchased_services_button_title
            )
            holder.addServicesButtonPurchased.subtitleView.setTextResource(
                R.string.boarding_pass_purchased_services_button_subtitle
            )
            holder.addServicesButtonPurchased.actionView.setTextResource(
                R.string.boarding_pass_purchased_services_button_action_add
            )

            // The gate info button opens a dialog only for a pass with no gate, the same case in
            // which bind makes the button visible.
            holder.gateNumberButton.setOnClickListener {
                val boardingPass = getItem(holder.adapterPosition)!!
                itemView.context.showNoGateDialogIfNeeded(boardingPass)
            }
            // Events are sent to the relay as (event code, boarding pass) pairs
            holder.upgradeToBusinessButton.setOnClickListener {
                val boardingPass = getItem(holder.adapterPosition)!!
                eventsRelay.accept(8 to boardingPass)
            }
            holder.cancelCheckInButton.setOnClickListener {
                val boardingPass = getItem(holder.adapterPosition)!!
                eventsRelay.accept(2 to boardingPass)
            }
            holder.refreshButton.setOnClickListener {
                val boardingPass = getItem(holder.adapterPosition)!!
                eventsRelay.accept(6 to boardingPass)
            }
            holder.sendToEmailButton.setOnClickListener {
                val boardingPass = getItem(holder.adapterPosition)!!
                eventsRelay.accept(3 to boardingPass)
            }
            holder.shareQrCodeButton.setOnClickListener {
                val boardingPass = getItem(holder.adapterPosition)!!
                eventsRelay.accept(1 to boardingPass)
            }
            holder.addServicesButton.setOnClickListener {
                val boardingPass = getItem(holder.adapterPosition)!!
                eventsRelay.accept(7 to boardingPass)
            }
            // Both service buttons send code 7; bind shows at most one of them, depending on
            // servicesButtonState.
            holder.addServicesButtonPurchased.setOnClickListener {
                val boardingPass = getItem(holder.adapterPosition)!!
                eventsRelay.accept(7 to boardingPass)
            }
        }
    }

    override fun bindItemViewHolder(holder: ViewHolder, item: BoardingPassUi) {
        if (item.isSuccessful) {
            holder.bindSuccessfulItem(item)
        } else {
            holder.bindUnsuccessfulItem()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun ViewHolder.bindUnsuccessfulItem() {
        if (fakeQrCodeBitmap == null) {
            fakeQrCodeBitmap = createFakeQrCodeBitmap(
                itemView.resources
            )
        }
        qrCodeView.setImageBitmap(fakeQrCodeBitmap!!)
        // Two blank lines hold the two-line height a successful bind gives the name view.
        passengerNameView.text = " \n "

        // Tagged error views become visible and every other direct child INVISIBLE rather than
        // GONE, which keeps their layout space.
        val itemGroup = itemView as ViewGroup
        for (i in 0 until itemGroup.childCount) {
            val child = itemGroup.getChildAt(i)
            when {
                child.tag == "error_state" -> {
                    child.visibility = View.VISIBLE
                }
                else -> {
                    child.visibility = View.INVISIBLE
                }
            }
        }
        // The same rule applied to the buttons inside the actions container.
        for (i in 0 until this.actionsContainer.childCount) {
            val child = this.actionsContainer.getChildAt(i)
            when {
                child.tag == "error_state" -> {
                    child.visibility = View.VISIBLE
                }
                else -> {
                    child.visibility = View.INVISIBLE
                }
            }
        }
        // If the actions container and divider2 are untagged direct children of the item view, the
        // loop above hid them; this shows them again so the error views inside stay visible.
        actionsContainer.setVisible(true)
        divider2.setVisible(true)
    }

    private fun ViewHolder.bindSuccessfulItem(boardingPass: BoardingPassUi) {
        val context = itemView.context

        // Holders are recycled, so one last bound to a failed pass must be restored: error views
        // become GONE and all other children VISIBLE.
        val itemGroup = itemView as ViewGroup
        for (i in 0 until itemGroup.childCount) {
            val child = itemGroup.getChildAt(i)
            when {
                child.tag == "error_state" -> {
                    child.visibility = View.GONE
                }
                else -> {
                    child.visibility = View.VISIBLE
                }
            }
        }
        for (i in 0 until this.actionsContainer.childCount) {
            val child = this.actionsContainer.getChildAt(i)
            when {
                child.tag == "error_state" -> {
                    child.visibility = View.GONE
                }
                else -> {
                    child.visibility = View.VISIBLE
                }
            }
        }

        passengerNameView.text = boardingPass.passengerFullName.replaceLast(' ', '\n')
        // A missing gate shows "?" and reveals the info button that opens the no-gate dialog.
        gateNumberView.text = boardingPass.gate ?: "?"
        gateNumberButton.setVisible(boardingPass.gate == null)
        boardingCloseTimeView.text = boardingPass.boardingCloseTime?.format(DateFormatters.HOURS_MINUTES) ?: "–" // en dash

        // Three conditions, checked in order, each block seat selection; for example an infant's
        // pass is blocked even without a paid seat.
        val isSeatSelectionEnabled = when {
            boardingPass.isInfant -> {
                // 1. Infant can't choose seat
                false
            }
            boardingPass in disabledActionItems -> {
                // 2. Seat selection blocked for items with disabled actions
                false
            }
            boardingPass.hasPaidSeat -> {
                // 3. Seat selection is disabled for boarding passes with paid seat
                false
            }
            else -> {
                true
            }
        }
        // A missing seat number shows a dash; the buffer type and enabled state both follow
        // isSeatSelectionEnabled.
        seatNumberView.setText(
            boardingPass.seatNumber ?: "–",
            if (isSeatSelectionEnabled) TextView.BufferType.SPANNABLE else TextView.BufferType.NORMAL
        )
        seatNumberView.isEnabled = isSeatSelectionEnabled

        // Cancelling is blocked for infants and for passes in disabledActionItems, but, unlike
        // seat selection, not for a paid seat.
        cancelCheckInButton.isEnabled = boardingPass.isInfant.not() && (boardingPass in disabledActionItems).not()
        // Visibility depends on whether items were purchased, enablement only on the Enabled
        // states; for example DisabledWithPurchasedItems shows the purchased button disabled, and
        // a null state hides and disables both.
        addServicesButton.isEnabled = servicesButtonState == ServiceButtonState.EnabledNoPurchasedItems
        addServicesButtonPurchased.isEnabled = servicesButtonState == ServiceButtonState.EnabledWithPurchasedItems
        addServicesButton.setVisible(
            servicesButtonState == ServiceButtonState.EnabledNoPurchasedItems ||
                servicesButtonState == ServiceButtonState.DisabledNoPurchasedItems
        )
        addServicesButtonPurchased.setVisible(
            servicesButtonState == ServiceButtonState.EnabledWithPurchasedItems ||
                servicesButtonState == ServiceButtonState.DisabledWithPurchasedItems
        )

        // Enabled when an upgrade exists and is not bought; a Disabled status still leaves the
        // button enabled but marks it inactive.
        upgradeToBusinessButton.isEnabled =
            (boardingPass.upgrade != null && boardingPass.upgrade?.status != UpgradeStatus.Bought)
        upgradeToBusinessButton.isInactive = boardingPass.upgrade?.status == UpgradeStatus.Disabled

        configureSegmentInfoDisplay(this, boardingPass.serviceType)

        // Without a barcode the QR view is hidden instead of showing a stale bitmap from a
        // recycled holder.
        val barCodeData = boardingPass.barcode
        if (barCodeData != null) {
            val bitmap = getQrCodeBitmap(
                barCodeData,
                boardingPass.serviceType,
                context.resources,
                this.context
            )
            qrCodeView.setImageBitmap(bitmap)
            qrCodeView.setVisible(true)
        } else {
            qrCodeView.setVisible(false)
        }
    }

    /**
     * Returns the cached bitmap for this barcode string, rendering it only on the first request
     * with the colors for the given service type.
     */
    private fun getQrCodeBitmap(
        barCodeData: String,
        serviceType: BoardingPassServiceType,
        resources: Resources, context: Context
    ): Bitmap {
        val (codeColor, bgColor) = getQrColors(context, serviceType)
        return qrCodeCache.getOrPut(barCodeData) {
            renderQRCode(
                resources,
                barCodeData,
                20,
                codeColor,
                bgColor
            )
        }
    }

    /**
     * Standard passes get a black code on white, Business a white code on black, and CarryOn a
     * white code on the main color.
     */
    private fun getQrColors(context: Context, serviceType: BoardingPassServiceType): Pair<Int, Int> {
        val codeColor = ContextCompat.getColor(
            context,
            when (serviceType) {
                BoardingPassServiceType.Standard -> R.color.black
                else -> R.color.white
            }
        )
        val bgColor = ContextCompat.getColor(
            context,
            when (serviceType) {
                BoardingPassServiceType.Business -> R.color.black
                BoardingPassServiceType.CarryOn -> R.color.main
                else -> R.color.white
            }
        )
        return codeColor to bgColor
    }

    /**
     * Called from the gate button listener; passes that have a gate open nothing.
     */
    internal fun Context.showNoGateDialogIfNeeded(boardingPass: BoardingPassUi) {
        if (boardingPass.gate == null) {
            showNoGateDialog(this)
        }
    }

    /**
     * Non-Standard service types get light text on a visible colored card; Standard gets dark text
     * with the card hidden.
     */
    private fun configureSegmentInfoDisplay(holder: ViewHolder, serviceType: BoardingPassServiceType) {
        // The cast requires the item layout's root to be a ConstraintLayout.
        val externalContainer = (holder.itemView as ConstraintLayout)
        val isColorScheme2 = serviceType != BoardingPassServiceType.Standard

        val secondaryTextColor =
            ContextCompat.getColor(holder.context, if (isColorScheme2) R.color.white_70 else R.color.secondary_grey)
        val primaryTextColor =
            ContextCompat.getColor(holder.context, if (isColorScheme2) R.color.white else R.color.black)
        val itemGroup = holder.itemView as ViewGroup
        for (i in 0 until itemGroup.childCount) {
            val child = itemGroup.getChildAt(i)
            when {
                // Only direct children that are TextViews tagged "is_label" or "is_value" are
                // recolored; nested text keeps its own color.
                child is TextView && child.tag == "is_label" -> {
                    child.setTextColor(secondaryTextColor)
                }
                child is TextView && child.tag == "is_value" -> {
                    child.setTextColor(primaryTextColor)
                }
            }
        }

        holder.gateNumberButton.setImageResource(
            if (isColorScheme2) R.drawable.ic_info_invert_small_translucent_white else R.drawable.ic_info_invert_small_grey
        )

        holder.backgroundView.setVisible(isColorScheme2)
        // Business gets a black card and every other type a blue one; for Standard the card is set
        // but hidden.
        val backgroundResId = when (serviceType) {
            BoardingPassServiceType.Business -> R.drawable.bg_rounded_rect_black_8dp
            else -> R.drawable.bg_rounded_rect_blue_8dp
        }
        holder.backgroundView.background = ContextCompat.getDrawable(holder.context, backgroundResId)
    }

    /**
     * Each view is looked up once per holder, and the !! makes holder creation fail at once if the
     * layout lacks any of these ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val qrCodeView = itemView.findViewById<ImageView>(R.id.qrCodeView)!!
        val passengerNameView = itemView.findViewById<TextView>(R.id.passengerNameView)!!
        val gateNumberView = itemView.findViewById<TextView>(R.id.gateNumberView)!!
        val gateNumberButton = itemView.findViewById<ImageView>(R.id.gateNumberButton)!!
        val seatNumberView = itemView.findViewById<TextView>(R.id.seatNumberView)!!
        val boardingCloseTimeView = itemView.findViewById<TextView>(R.id.boardingCloseTimeView)!!
        val cancelCheckInButton = itemView.findViewById<TextView>(R.id.cancelCheckInButton)!!
        val refreshButton = itemView.findViewById<View>(R.id.refreshButton)!!
        val sendToEmailButton = itemView.findViewById<View>(R.id.sendToEmailButton)!!
        val addServicesButton = itemView.findViewById<View>(R.id.addServicesButton)!!
        val addServicesButtonPurchased = itemView.findViewById<ServiceButtonView>(R.id.addServicesButtonPurchased)!!
        val upgradeToBusinessButton = itemView.findViewById<UtairButton>(R.id.upgradeToBusinessButton)!!
        val shareQrCodeButton = itemView.findViewById<View>(R.id.shareQrCodeButton)!!
        val divider2 = itemView.findViewById<View>(R.id.divider2)!!
        val actionsContainer = itemView.findViewById<ViewGroup>(R.id.actions)!!
        val backgroundView = itemView.findViewById<View>(R.id.backgroundView)!!
    }
}
