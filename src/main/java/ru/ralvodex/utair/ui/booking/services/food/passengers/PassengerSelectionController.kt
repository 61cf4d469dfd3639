/*
 * Shows the screen where meal services are assigned to passengers for each flight segment, in
 * either the booking flow or an order's flow, as chosen by the arguments built in the companion
 * factories. createPresenter reads the flow type and optional order id from those arguments and
 * wires one selection-state adapter into both the input and draft-saving interactors.
 * initializeView prepares the two price-panel constraint sets and hooks list clicks, back and save
 * to the presenter. Each showContent call then pushes the presentation model into the adapter and
 * switches the price panel between its expanded and short layouts.
 */
package ru.ralvodex.utair.ui.booking.services.food.passengers

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.github.salomonbrys.kodein.instance

import org.zakariya.stickyheaders.StickyHeaderLayoutManager

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.main.OldAppFlowTypes
import ru.ralvodex.utair.domain.models.main.toOldAppFlowTypes
import ru.ralvodex.utair.ui.booking.services.SelectionDraftSavingInteractor
import ru.ralvodex.utair.ui.booking.services.getServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.getServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.food.passengers.models.PassengerSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.services.addAnalyticsFlowScreenPrefix
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.children
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.setElevationCompat

class PassengerSelectionController(args: Bundle) : BaseMvpLceController<
        PassengerSelectionPM,
        PassengerSelectionMvp.View,
        PassengerSelectionPresenter>(args), PassengerSelectionMvp.View,
        AnalyticsScreenSupport {

    companion object {
        fun createForBookingFlow(): PassengerSelectionController {
            val args = Bundle()
            // The flow type is stored as its enum position, which appFlowType turns back into an
            // entry with values(), so both sides depend on the same entry order.
            args.putInt("ru.ralvodex.utair.ui.services_flow_type", AppFlowType.Booking.ordinal)
            return PassengerSelectionController(args)
        }

        /**
         * Unlike the booking factory, this one also stores an order id, which later keys the
         * selection state and analytics adapters.
         */
        fun createForOrder(
            orderId: String,
            appFlowType: AppFlowType
        ): PassengerSelectionController {
            val args = Bundle()
            args.putString("ru.ralvodex.utair.ui.order_id", orderId)
            args.putInt("ru.ralvodex.utair.ui.services_flow_type", appFlowType.ordinal)
            return PassengerSelectionController(args)
        }
    }

    /**
     * Passes the ids of the progress bar and the content view to the base LCE controller.
     */
    override val config: ControllerConfig
        get() = ControllerConfig(
            progressBarId = ru.ralvodex.utair.R.id.progressBar,
            contentViewId = ru.ralvodex.utair.R.id.contentView
        )

    private val passengerAdapter = PassengerSelectionAdapter()

    private val contentView: ConstraintLayout by BindView(ru.ralvodex.utair.R.id.contentView)
    private val totalPriceLayout: ViewGroup by BindView(ru.ralvodex.utair.ui.R.id.totalPriceLayout)
    private val totalPriceView: TextView by BindView(ru.ralvodex.utair.R.id.totalPriceView)

    /**
     * These two sets are filled by preparePricePanelConstraintSets during initializeView, and
     * switchPricePanelMode relies on that having happened.
     */
    private var expandedPricePanelConstraintSet: ConstraintSet by Resettable()
    private var shortPricePanelConstraintSet: ConstraintSet by Resettable()

    private val appFlowType: AppFlowType
        get() = AppFlowType.values()[args.getInt("ru.ralvodex.utair.ui.services_flow_type")]
    /**
     * In the booking flow no order id is stored, so getString yields null here, and that null is
     * what toOldAppFlowTypes receives.
     */
    private val oldAppFlowTypes: OldAppFlowTypes
        get() = appFlowType.toOldAppFlowTypes(args.getString("ru.ralvodex.utair.ui.order_id"))

    override fun createPresenter(): PassengerSelectionPresenter {
        val scheduler: AppTaskScheduler = appKodein.instance()
        // Null when the screen came from createForBookingFlow, so in that case both the state and
        // analytics adapters are requested with a null flow key.
        val orderId: String? = args.getString("ru.ralvodex.utair.ui.order_id")
        val router = PassengerSelectionRouter(
            conductorRouter = this.router,
            orderId = orderId,
            appFlowType = appFlowType
        )
        // A single adapter instance is shared by both interactors below, so input handling and
        // draft saving work on the same selection state.
        val selectionStateAdapter = getServiceSelectionStateAdapter(
            flowKey = orderId,
            kodein = appKodein
        )
        val analyticsAdapter = getServiceAnalyticsAdapter(
            flowKey = orderId,
            appFlowType = appFlowType,
            kodein = appKodein
        )
        return PassengerSelectionPresenter(
            PassengerSelectionInputInteractor(
                stateAdapter = selectionStateAdapter,
                appTaskScheduler = scheduler
            ),
            SelectionDraftSavingInteractor(
                stateAdapter = selectionStateAdapter,
                appTaskScheduler = scheduler
            ),
            analyticsAdapter,
            router,
            appKodein.instance(tag = "booking_binding"),
            appKodein.instance(tag = "booking_binding"),
            schedulers = appKodein.instance()
        )
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View
        = inflater.inflate(ru.utair.android.R.layout.content_passenger_selection, container, false)

    override fun initializeView(rootView: View) {
        preparePricePanelConstraintSets()
        rootView.findViewById<RecyclerView>(ru.ralvodex.utair.R.id.recyclerView).apply {
            layoutManager = StickyHeaderLayoutManager()
            // The click callback is set before the adapter is attached, so list items route
            // segment and passenger ids straight to the presenter.
            passengerAdapter.selectionAction = { segmentId, passengerId ->
                presenter.onPassengerClick(segmentId, passengerId)
            }
            adapter = passengerAdapter
        }
        rootView.findViewById<Toolbar>(ru.ralvodex.utair.R.id.toolbar).apply {
            setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        }

        val toolbarLayout: View = rootView.findViewById(ru.ralvodex.utair.ui.R.id.toolbarLayout)
        toolbarLayout.setElevationCompat(0f)
        totalPriceLayout.findViewById<TextView>(ru.ralvodex.utair.R.id.totalPriceDescription).apply {
            // In an order's services flow the total uses the order-specific label, and in every
            // other case it uses the booking label.
            setText(
                if (oldAppFlowTypes.isInOrderServicesFlow())
                    ru.ralvodex.utair.ui.R.string.booking_services_order_food_total_price_label
                else
                    ru.ralvodex.utair.ui.R.string.booking_services_food_total_price_label

            )
        }
        rootView.findViewById<Button>(ru.ralvodex.utair.R.id.primaryButton).apply {
            setText(ru.ralvodex.utair.ui.R.string.action_save)
            // Save taps go to presenter.onSaveClick, which takes over persisting the choices and
            // leaving the screen.
            setDebouncingOnClickListener { presenter.onSaveClick() }
        }
    }

    // The short mode lets the list reach the bottom of the parent instead of the price panel
    private fun preparePricePanelConstraintSets() {
        // The expanded set is a snapshot of the layout as inflated, and the short set starts as a
        // copy of it, so they differ only in the changes made below.
        expandedPricePanelConstraintSet = ConstraintSet().also { set -> set.clone(contentView) }
        shortPricePanelConstraintSet = ConstraintSet().also { set ->
            set.clone(expandedPricePanelConstraintSet)
            set.setMargin(
                ru.ralvodex.utair.R.id.recyclerView,
                ConstraintSet.BOTTOM,
                resourcesUnsafe.getDimensionPixelSize(ru.utair.android.R.dimen.primary_button_margin)
            )
            set.connect(ru.ralvodex.utair.R.id.recyclerView, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }
    }

    // Everything in the price panel except the buttons is shown only in the expanded mode
    private fun switchPricePanelMode(expanded: Boolean) {
        if (expanded) expandedPricePanelConstraintSet.applyTo(contentView)
        else shortPricePanelConstraintSet.applyTo(contentView)
        // Hiding every child except buttonLayout keeps the save button visible in both modes,
        // while the price and its label appear only when expanded.
        totalPriceLayout.children()
            .filterNot { it.id == ru.ralvodex.utair.R.id.buttonLayout }
            .forEach { view -> view.setVisible(expanded) }
    }

    /**
     * Order matters here: the mode switch applies a constraint set that must already exist, so
     * this needs initializeView to have run first. For example, with hasSelectedComplects false
     * the list reaches down to the parent bottom and the total price is hidden.
     */
    override fun showContent(data: PassengerSelectionPM) {
        super.showContent(data)
        passengerAdapter.screenHeaderText = data.message
        passengerAdapter.data = data.segments
        // The info callback is assigned again on every content update, and it opens a bottom sheet
        // with the title and message the adapter passes in.
        passengerAdapter.infoAction = { title, message -> showInfoDialog(title, message) }
        switchPricePanelMode(data.hasSelectedComplects)
        totalPriceView.text = formatPrice(data.price, data.currency)
    }

    /**
     * The sheet can be dismissed with back or by tapping outside it.
     */
    private fun showInfoDialog(title: String, message: String) {
        val context = contentView.context
        val dialog = BottomSheetDialog(context)

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // The view is inflated with no parent, so explicit layout params are given to
        // setContentView: the full width and only as tall as the content needs.
        val view = context.layoutInflater().inflate(ru.utair.android.R.layout.food_info_bottom_sheet, null, false)
        view.findViewById<TextView>(ru.utair.android.R.id.title).text = title
        view.findViewById<TextView>(ru.ralvodex.utair.ui.R.id.message).text = message

        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.show()
    }

    /**
     * Shown as a dismiss-only alert with the meal title and the presenter's message. The Close
     * button has no listener, so tapping it only closes the dialog.
     */
    override fun showSelectionDisabledMessage(passengerId: String, message: String) {
        AlertDialog.Builder(activityUnsafe)
            .setTitle(ru.ralvodex.utair.ui.R.string.booking_meal_title)
            .setMessage(message)
            .setPositiveButton(ru.utair.android.R.string.action_close, null)
            .show()
    }

    /**
     * The fixed screen name gets a prefix from the flow type, so booking and order screens are
     * reported separately.
     */
    override val analyticsScreenName: String get()
        = addAnalyticsFlowScreenPrefix("MealPassengerSelection", appFlowType)
}
