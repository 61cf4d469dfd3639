/*
 * Presents one complect as a pager page that shows its preview image. The pager creates the view
 * and then calls onViewCreated to load the image. Taps are forwarded to itemClickAction together
 * with this page's complect.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso

import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.baseui.view_pager.Page
import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM
import ru.ralvodex.utair.ui.util.dpToPxF
import ru.ralvodex.utair.ui.util.images.CornerDiscountTransformation
import ru.ralvodex.utair.ui.util.images.RoundedTransformation
import ru.utair.android.R

class ComplectPreviewPage(
    private val complectPreview: FoodSelectionPM.ComplectPreview,
    private val picasso: Picasso
) : Page {
    /**
     * Holds the view made by createView so getView can return it; it is null until then.
     */
    private var pageView: View? = null

    var itemClickAction: ((FoodSelectionPM.ComplectPreview) -> Unit)? = null

    override fun createView(context: Context): View {
        // Inflated with no parent, so layout params from the root tag are not applied at this
        // point.
        val pageView = LayoutInflater.from(context).inflate(R.layout.page_complect_preview, null)
        pageView.setDebouncingOnClickListener {
            itemClickAction?.invoke(complectPreview)
        }
        this.pageView = pageView
        return pageView
    }

    override fun getView(): View? {
        return pageView
    }

    override fun getTitle() = null

    override fun onViewCreated(view: View) {
        val imageView = view.findViewById<ImageView>(ru.ralvodex.utair.R.id.complectImage)
        // fit and centerCrop scale the image to the view's size. The discount corner is then drawn
        // before the corners are rounded by 2 dp.
        picasso.load(complectPreview.imagePreviewUrl)
            .fit()
            .centerCrop()
            .transform(CornerDiscountTransformation(imageView.context, complectPreview.discountPercent))
            .transform(RoundedTransformation(view.context.dpToPxF(2f)))
            .into(imageView)
    }

    override fun cleanupView(view: View) {
    }
}
