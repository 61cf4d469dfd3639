/*
 * Shows one food set in a swipeable gallery as a single pager page. createView inflates the layout
 * and sets up the page. The set's full image loads through Picasso, and a placeholder takes its
 * place if loading fails. The page fills in the name, price and discount from the preview's
 * details. It asks selectedStateProvider for the initial checked state, then shows exactly one of
 * the select, unselect or purchased controls. A tap on select or unselect updates those controls
 * locally and reports the change through itemCheckedAction, which the owner must assign.
 */
package ru.ralvodex.utair.ui.booking.services.food.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.view_pager.Page
import ru.ralvodex.utair.ui.booking.services.setDiscountVisible
import ru.ralvodex.utair.ui.booking.services.updateFoodComplectPriceView
import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM
import ru.utair.android.R

class FoodGalleryPage(
    private val picasso: Picasso,
    private val initialItem: FoodSelectionPM.ComplectPreview,
    private val selectedStateProvider: (complectId: String) -> Boolean,
    private val imageLoadCallback: Callback?
) : Page {

    /**
     * Set by createView and returned by getView; cleanupView does not clear it.
     */
    private var pageView: View? = null

    private var imageView: ImageView? = null
    private var previewViewBg: View? = null
    private var previewViewText: TextView? = null

    private var selectButton: View? = null
    private var unselectButton: View? = null
    private var purchasedButton: View? = null

    /**
     * Assigned by whoever owns the page after construction. While it is null, taps only change
     * which button is visible.
     */
    var itemCheckedAction: ((complect: FoodSelectionPM.ComplectPreview, checked: Boolean) -> Unit)? = null

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View {
        // Inflated with a null parent, which the SuppressLint allows, so the layout params of the
        // XML root are not built here.
        val view = LayoutInflater.from(context).inflate(R.layout.page_gallery_item, null)
        pageView = view
        setupContent(view)
        return view
    }

    /**
     * Only the three button references are released. The image and preview views stay referenced,
     * so the image callbacks below can still reach them.
     */
    override fun cleanupView(view: View) {
        selectButton = null
        unselectButton = null
        purchasedButton = null
    }

    override fun getView(): View? {
        return pageView
    }

    override fun getTitle(): CharSequence? {
        return null
    }

    override fun onViewCreated(view: View) {
    }

    private fun setupContent(view: View) {
        val nameView = view.findViewById<TextView>(R.id.complectName)
        val priceView = view.findViewById<TextView>(R.id.complectPrice)
        val discountView = view.findViewById<TextView>(R.id.discountText)

        imageView = view.findViewById(R.id.complectImage)
        previewViewBg = view.findViewById(R.id.complectImagePreviewBg)
        previewViewText = view.findViewById(R.id.complectImagePreviewStub)

        selectButton = view.findViewById(R.id.selectButton)
        unselectButton = view.findViewById(R.id.unselectButton)
        purchasedButton = view.findViewById(R.id.purchasedButton)

        // fit() with centerCrop() scales the image to the ImageView's measured size. RGB_565
        // stores 2 bytes per pixel instead of 4, so a 1000x1000 bitmap takes about 2 MB rather
        // than 4 MB.
        picasso.load(initialItem.imageFullUrl)
            .centerCrop()
            .config(Bitmap.Config.RGB_565)
            .fit()
            .into(imageView, object : Callback {
                // The page's own views switch from placeholder to image first, and only then is
                // the external callback told.
                override fun onSuccess() {
                    imageView!!.visibility = View.VISIBLE
                    previewViewBg!!.setVisible(false)
                    previewViewText!!.setVisible(false)

                    imageLoadCallback?.onSuccess()
                }

                override fun onError(e: Exception) {
                    // INVISIBLE rather than GONE, so the image keeps its space while the
                    // background and the failure text take its place.
                    imageView!!.visibility = View.INVISIBLE
                    previewViewBg!!.setVisible(true)
                    previewViewText!!.setText(R.string.booking_food_image_load_failed)

                    imageLoadCallback?.onError(e)
                }
            })

        // Every preview shown here must carry details; the !! throws a NullPointerException
        // otherwise.
        val details = initialItem.details!!

        nameView.text = details.name
        updateFoodComplectPriceView(
            priceView,
            price = details.price,
            oldPrice = details.priceBeforeDiscount,
            currencyCode = details.currency,
            purchased = details.isPurchased
        )
        // takeIf turns the discount into null for a purchased set. For example, discountPercent 20
        // with isPurchased true passes null.
        discountView.setDiscountVisible(
            discount = details.discountPercent?.takeIf { !details.isPurchased }
        )

        // The provider is queried on every createView, so a page that the pager rebuilds shows the
        // current selection, not the one it had when first built.
        updateCheckedState(
            checked = selectedStateProvider(initialItem.id),
            isPurchased = initialItem.details!!.isPurchased
        )

        // Selecting notifies the listener before the buttons change, while unselecting changes
        // them first. Both paths re-read isPurchased from details.
        selectButton!!.setOnClickListener {
            itemCheckedAction?.invoke(initialItem, true)
            updateCheckedState(checked = true, isPurchased = initialItem.details!!.isPurchased)
        }

        unselectButton!!.setOnClickListener {
            updateCheckedState(checked = false, isPurchased = initialItem.details!!.isPurchased)
            itemCheckedAction?.invoke(initialItem, false)
        }
    }

    /**
     * If isPurchased is true, only the purchased control shows, whatever checked is. Otherwise
     * checked=true shows unselect and checked=false shows select. The safe calls make this a no-op
     * once cleanupView has cleared the buttons.
     */
    private fun updateCheckedState(checked: Boolean, isPurchased: Boolean) {
        selectButton?.setVisible(!checked && !isPurchased)
        unselectButton?.setVisible(checked && !isPurchased)
        purchasedButton?.setVisible(isPurchased)
    }
}
