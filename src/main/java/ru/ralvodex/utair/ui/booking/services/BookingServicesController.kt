/*
 * Hosts the screen where extra services for a trip are reviewed, changed or cancelled before the
 * user continues. The companion factory functions pick one of four flows. Each writes that flow's
 * enum ordinal into the args Bundle, and some also add an order id, a boarding rloc, or a
 * back-press dialog title and message. createPresenter reads those args and wires interactors, a
 * router and analytics from Kodein into the presenter. initializeView builds the list adapter,
 * whose delegate callbacks forward clicks to the presenter. The presenter then pushes results back
 * through showContent or updateServicesList, which both use the adapter assigned in
 * initializeView.
 */
package ru.ralvodex.utair.ui.booking.services

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.squareup.picasso.Picasso
import java.util.EnumSet
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.FeatureToggles
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.analytic_adapters.profile.ProfileAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.main.OldAppFlowTypes
import ru.ralvodex.utair.domain.models.main.toOldAppFlowTypes
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.adapterdelegates.BookingServiceButtonsDelegate
import ru.ralvodex.utair.ui.adapterdelegates.BookingServiceGroupDelegate
import ru.ralvodex.utair.ui.adapterdelegates.BookingServiceNamesDelegate
import ru.ralvodex.utair.ui.adapterdelegates.BookingServiceTitleDelegate
import ru.ralvodex.utair.ui.adapterdelegates.BookingServicesDelegate
import ru.ralvodex.utair.ui.booking.services.items.BookingServiceItemsComparator
import ru.ralvodex.utair.ui.booking_v2.upgrade.WebViewUpgradeToBusinessListener
import ru.ralvodex.utair.ui.booking_v2.util.ProgressTag
import ru.ralvodex.utair.ui.booking_v2.util.ProgressViewHolder
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.children
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.bottomMargin
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter
import ru.ralvodex.utair.ui.util.adapters.delegates.DividerDelegate
import ru.ralvodex.utair.ui.util.adapters.delegates.SpaceItemDelegate
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.itemanimator.SlideInDownAnimator
import ru.ralvodex.utair.ui.views.ProgressBarView

/**
 * Besides the MVP view contract, the controller supplies the top progress bar through
 * ProgressViewHolder and relays successful web-view business upgrades to the presenter.
 */
class BookingServicesController(args: Bundle) :
    BaseMvpLceController<DisplayableData<ServicesSelection>, BookingServicesMvp.View, BookingServicesPresenter>(args),
        BookingServicesMvp.View, WebViewUpgradeToBusinessListener, ProgressViewHolder, AnalyticsScreenSupport {

    companion object {
        private const val ARG_APP_FLOW_TYPE = "ru.ralvodex.utair.ui.services_flow_type"
        private const val ARG_TITLE = "ru.ralvodex.utair.ui.title"
        private const val ARG_MESSAGE = "ru.ralvodex.utair.ui.message"
        private const val ARG_ORDER_ID = "ru.ralvodex.utair.ui.order_id"
        private const val ARG_BOARDING_RLOC = "ru.ralvodex.utair.ui.rloc"

        /**
         * Sets no title or message, so onBackPressed falls through to the default handling for
         * this flow.
         */
        fun createForOrder(orderId: String): BookingServicesController {
            return BookingServicesController(Bundle().apply {
                putString(ARG_ORDER_ID, orderId)
                putInt(ARG_APP_FLOW_TYPE, AppFlowType.Order.ordinal)
            })
        }

        /**
         * This is the only factory that stores both ARG_TITLE and ARG_MESSAGE, so only check-in
         * screens show the confirmation dialog in onBackPressed.
         */
        fun createForCheckin(orderId: String,
                             restrictBackButtonTitle: String,
                             restrictBackButtonMessage: String) : BookingServicesController {
            return BookingServicesController(Bundle().apply {
                putString(ARG_ORDER_ID, orderId)
                putInt(ARG_APP_FLOW_TYPE, AppFlowType.CheckIn.ordinal)
                putString(ARG_TITLE, restrictBackButtonTitle)
                putString(ARG_MESSAGE, restrictBackButtonMessage)
            })
        }

        /**
         * No order id is stored, so every args.getString(ARG_ORDER_ID) in this flow returns null,
         * and that null reaches the presenter, the router and the adapter helpers.
         */
        fun createForBooking(): BookingServicesController {
            return BookingServicesController(Bundle().apply {
                putInt(ARG_APP_FLOW_TYPE, AppFlowType.Booking.ordinal)
            })
        }

        /**
         * The rloc may be null. It is stored only here and is forwarded later with every
         * change-service click.
         */
        fun createForBoarding(orderId: String, rloc: String?): BookingServicesController {
            return BookingServicesController(Bundle().apply {
                putString(ARG_BOARDING_RLOC, rloc)
                putString(ARG_ORDER_ID, orderId)
                putInt(ARG_APP_FLOW_TYPE, AppFlowType.BoardingPass.ordinal)
            })
        }
    }

    /**
     * Assigned in initializeView; showContent and updateServicesList read it, so they depend on
     * the view having been initialized first.
     */
    private var servicesAdapter: DisplayableItemsAdapter by Resettable()

    private var picasso: Picasso by Resettable()

    private val topProgressView: ProgressBarView by BindView(ru.ralvodex.utair.ui.R.id.topProgressView)
    private val totalPriceLayout: ViewGroup by BindView(ru.ralvodex.utair.ui.R.id.totalPriceLayout)
    private val totalPriceView: TextView by BindView(R.id.totalPriceView)
    private val totalPriceTopSpace: View by BindView(R.id.totalPriceTopSpace)

    /**
     * Recomputed on each access by indexing values() with the stored ordinal, so it depends on the
     * enum's declaration order. A Bundle without the key yields 0 and therefore the first declared
     * constant.
     */
    private val appFlowType: AppFlowType
        get() = AppFlowType.values()[args.getInt(ARG_APP_FLOW_TYPE)]

    /**
     * Derived on each access from the flow and the possibly null order id, and it drives the
     * order-services branches in setupToolbar, initializeView and showContent.
     */
    private val oldAppFlowTypes: OldAppFlowTypes
        get() = appFlowType.toOldAppFlowTypes(args.getString(ARG_ORDER_ID))

    /**
     * Passes the base LCE controller the progress bar, the main content view and the toolbar as an
     * additional content view.
     */
    override val config get() = ControllerConfig(
        progressBarId = R.id.progressBar,
        contentViewId = R.id.contentView,
        additionalContentViewIds = intArrayOf(R.id.toolbar))

    /**
     * Collects all collaborators from Kodein and the args, and passes them in one constructor
     * call; FeatureToggles reads applicationContext with !!, which throws if the controller has no
     * context yet.
     */
    override fun createPresenter(): BookingServicesPresenter {
        val appTaskScheduler = appKodein.instance<AppTaskScheduler>()

        val orderId = args.getString(ARG_ORDER_ID)

        val serviceStateAdapter = getServiceSelectionStateAdapter(orderId, appKodein)

        val serviceAnalyticsAdapter = getServiceAnalyticsAdapter(orderId, appFlowType, appKodein)

        // Booking and Order require the business upgrade service, CheckIn requires seat booking,
        // and every other flow, such as BoardingPass, requires nothing.
        val requiredServiceTypes = when (appFlowType) {
            AppFlowType.Booking, AppFlowType.Order -> EnumSet.of(ServicesSelection.ServiceType.UpgradeToBusiness)
            AppFlowType.CheckIn -> EnumSet.of(ServicesSelection.ServiceType.SeatBooking)
            else -> emptySet()
        }

        val resourceReader = appKodein.instance<ResourceReader>()

        val inputInteractor = BookingServicesInputInteractor(
                appTaskScheduler, serviceStateAdapter, serviceAnalyticsAdapter, resourceReader, requiredServiceTypes,
                showMockMealServices = FeatureToggles.showMockMealServices(applicationContext!!))

        val outputInteractor = BookingServicesOutputInteractor(serviceStateAdapter, serviceAnalyticsAdapter, appTaskScheduler)

        val cancelInteractor = BookingServicesCancelInteractor(serviceStateAdapter, serviceAnalyticsAdapter, appTaskScheduler)

        val upgradeAnalyticsAdapter = appKodein.factory<UpgradeFlowName, UpgradeAnalyticsAdapter>().invoke(UpgradeFlowName.Services)

        val flowEventInteractor = appKodein.instance<FlowEventInteractor>()

        val rxProfile = appKodein.instance<RxUserProfile>()

        // The local name shadows the controller's own router, which is wrapped together with the
        // order id and the flow.
        val router = BookingServicesRouter(router, orderId, appFlowType)

        val errorDispatcher = appKodein.instance<ErrorDispatcher>(tag = "booking_binding")

        val errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("booking_binding")

        val appSchedulers = appKodein.instance<AppSchedulers>()

        val appSettingsStorage = appKodein.instance<AppSettingsStorage>()

        val profileAnalyticsAdapter: ProfileAnalyticsAdapter = appKodein.instance<ProfileAnalyticsAdapter>()

        val dataTransformer = appKodein.instance<DisplayableDataTransformer<ServicesSelection, Set<ServicesSelection.ServiceType>, Unit>>()

        return BookingServicesPresenter(
                flowEventInteractor, inputInteractor, outputInteractor,
                cancelInteractor, rxProfile, router,
                appFlowType, errorDetailsExtractor, appSettingsStorage, upgradeAnalyticsAdapter,
                profileAnalyticsAdapter, dataTransformer,
                orderId, errorDispatcher, appSchedulers)

    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_booking_services, container, false)
    }

    /**
     * Picasso and the toolbar are set up first, then the adapter and its comparator, and only then
     * is the adapter attached to the RecyclerView.
     */
    override fun initializeView(rootView: View) {
        picasso = appKodein.instance<Picasso>()

        setupToolbar(rootView)

        // Both the expand callback and the cancel callback go straight to the presenter. Change
        // clicks go through onChangeServiceClicked so the boarding rloc is attached.
        servicesAdapter = DisplayableItemsAdapter(
                BookingServicesDelegate(
                        { serviceType -> presenter.onFlightExpandClicked(serviceType) },
                        { serviceType -> onChangeServiceClicked(serviceType) }
                ),
                BookingServiceGroupDelegate(),
                BookingServiceTitleDelegate(),
                BookingServiceButtonsDelegate(
                        { type -> presenter.onServiceCanceled(type) },
                        { type -> onChangeServiceClicked(type) }
                ),
                DividerDelegate(),
                SpaceItemDelegate(),
                BookingServiceNamesDelegate()
        )

        servicesAdapter.displayableItemsComparator = BookingServiceItemsComparator()

        with(rootView.findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(activityUnsafe)
            adapter = servicesAdapter

            // New rows slide in from above, with an add animation that lasts 100 ms.
            itemAnimator = SlideInDownAnimator().apply {
                addDuration = 100
            }
        }

        // The debouncing listener keeps rapid repeated taps from calling onContinueClicked several
        // times.
        with(rootView.findViewById<Button>(R.id.primaryButton)) {
            setText(ru.utair.android.R.string.action_continue)
            setDebouncingOnClickListener { presenter.onContinueClicked() }
        }

        with(totalPriceLayout) {
            // order services flow uses its own total price label
            findViewById<TextView>(R.id.totalPriceDescription).setText(
                when  {
                    oldAppFlowTypes.isInOrderServicesFlow() ->
                        ru.ralvodex.utair.ui.R.string.booking_services_order_main_total_price_label
                    else -> ru.ralvodex.utair.ui.R.string.booking_services_main_total_price_label
                }
            )
        }
    }

    /**
     * Sets the title and back navigation for every flow. The order-services flow additionally
     * strips the toolbar layout down to the toolbar alone.
     */
    private fun setupToolbar(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)

        val screenTitle = rootView.findViewById<TextView>(ru.ralvodex.utair.ui.R.id.screenTitle)

        if (oldAppFlowTypes.isInOrderServicesFlow()) {
            // keep only the toolbar itself visible
            val toolbarLayout = rootView.findViewById<ViewGroup>(ru.ralvodex.utair.ui.R.id.toolbarLayout)
            // Hides every child of toolbarLayout except the toolbar, by comparing each child's id
            // with R.id.toolbar.
            for (i in 0 until toolbarLayout.childCount) {
                val child = toolbarLayout.getChildAt(i)
                if (child.id != R.id.toolbar) child.visibility = View.GONE
            }

            // Inside this branch the flag is known to be true, so the argument evaluates to false
            // and the top progress view is hidden.
            topProgressView.setVisible(!oldAppFlowTypes.isInOrderServicesFlow())
            // Removes the toolbar's bottom margin in this flow, now that the views below it are
            // gone.
            toolbar.bottomMargin = 0
        }

        screenTitle.setText(ru.ralvodex.utair.ui.R.string.booking_services_title)

        // Navigation taps are handed to the activity's back-press handling.
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
    }

    override val progressTag: ProgressTag = ProgressTag.Services

    /**
     * Exposes the same ProgressBarView bound as topProgressView, tagged as the Services step.
     */
    override val progressView: ProgressBarView get() = topProgressView

    /**
     * Replaces the list with diffed items, then sets the price panel from the underlying
     * selection. The price text is always refreshed, even while the panel is hidden.
     */
    override fun showContent(data: DisplayableData<ServicesSelection>) {
        super.showContent(data)

        servicesAdapter.setDiffedContent(data.displayableItems)

        // display price bar if any service has selected items
        val selectedServices = data.originalData.services
        // If the list of services is empty, any returns false and the price bar stays hidden.
        val showPriceBar = selectedServices.any { it.hasSelectedItems }

        // toggle price bar mode
        if (!oldAppFlowTypes.isInOrderServicesFlow()
            || oldAppFlowTypes.isInCheckInOrderServicesFlow()) {
            switchPricePanelMode(showPriceBar)
        } else {
            totalPriceLayout.setVisible(showPriceBar)
        }

        totalPriceView.text = formatPrice(data.originalData.totalPrice, data.originalData.currency)
    }

    /**
     * Updates only the list rows and leaves the price panel and total untouched, unlike
     * showContent.
     */
    override fun updateServicesList(items: List<DisplayableItem>) {
        servicesAdapter.setDiffedContent(items)
    }

    /**
     * Toggles every child of totalPriceLayout except buttonLayout, so the continue button stays
     * visible even when nothing is selected; the top spacer follows the same flag.
     */
    private fun switchPricePanelMode(selectedServicesPresent: Boolean) {
        totalPriceLayout.children()
                .filterNot { it.id == R.id.buttonLayout }
                .forEach {
                    it.setVisible(selectedServicesPresent)
                }

        totalPriceTopSpace.setVisible(selectedServicesPresent)
    }

    override fun onUpgradeToBusinessSuccess() {
        presenter.onWebViewUpgradeSuccessReturned()
    }

    /**
     * The dialog appears only when both strings are present. Choosing "no" just dismisses it, and
     * choosing "yes" finishes the whole activity.
     */
    override fun onBackPressed(): Boolean {
        val title = args.getString(ARG_TITLE)
        val message = args.getString(ARG_MESSAGE)

        if (title != null && message != null) {
            // show cancellation restriction dialog
            AlertDialog.Builder(activityUnsafe)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ru.utair.android.R.string.action_no, null)
                .setNegativeButton(ru.utair.android.R.string.action_yes) { _ , _ -> activityUnsafe.finish() }
                .show()
            // Returning true consumes the back press, so the base controller does not also handle
            // it.
            return true
        }
        return super.onBackPressed()
    }

    private fun onChangeServiceClicked(serviceType: ServicesSelection.ServiceType) {
        // The rloc is null in every flow except the boarding factory's flow, and also there when a
        // null rloc was stored.
        presenter.onChangeServiceClicked(serviceType, args.getString(ARG_BOARDING_RLOC))
    }

    /**
     * Built each time from the flow constant's string form followed by "Services", so each flow
     * reports its own screen name.
     */
    override val analyticsScreenName: String get()  = appFlowType.toString() + "Services"

}
