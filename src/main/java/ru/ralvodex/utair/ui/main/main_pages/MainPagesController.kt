/*
 * Hosts the main tabbed screen: a SwitchingViewPager paged by MainPagesAdapter with a TabLayout,
 * driven by a MainPagesPresenter built from interactors resolved through appKodein. View events go
 * into eventsRelay as (tag, Unit) pairs, and the intent methods read them back by tag: 0 for page
 * changes, 1 and 2 for dismissing the profile and payment notifications. renderViewState passes
 * each state with the previous one to renderDispatcher and then shows Alerter banners for one-off
 * messages. initializeView wires the pager and tabs, and onDestroyView unwires them.
 */
package ru.ralvodex.utair.ui.main.main_pages

import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.support.RouterPagerAdapter
import com.github.salomonbrys.kodein.instance
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.Alerter

import io.reactivex.Observable

import ru.ralvodex.utair.BuildConfig
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.interactors.asyncbooking.BookingStatusInteractor
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassListInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventAnalyticsInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatusMessage
import ru.ralvodex.utair.ui.booking.orders.OrderListController
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.SnackbarQueue
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.views.SwitchingViewPager
import ru.ralvodex.utair.ui.R as UiR
import ru.utair.android.R as AppR

/**
 * Banner display time in milliseconds (20000 ms is 20 s), used only for booking status banners.
 */
private val NOTIFICATION_DURATION = 20000L

class MainPagesController : BaseUtairMviController<MainPages.View, MainPages.ViewState, MainPagesPresenter>(),
        MainPages.View, MainPages.ViewStateRenderer {

    override val config = ControllerConfig(contentViewId = R.id.contentView)

    private val tabLayout by BindView<TabLayout>(R.id.tabLayout)
    private val viewPager by BindView<SwitchingViewPager>(R.id.viewPager)
    /**
     * Holds the banner from showDeleteProfileNotification, which shows a success text, so
     * onDestroyView can hide it.
     */
    private var deleteFailNotification: Alert? = null
    private var paymentStatusNotification: Alert? = null

    /**
     * Built with this controller as its target; renderViewState feeds it the new state together
     * with the previous one.
     */
    private val renderDispatcher = ViewStateDiffDispatcher.Builder()
            .target(this)
            .build()

    /**
     * Constructor argument order differs from resolution order: flowEventInteractor goes first.
     */
    override fun createPresenter(): MainPagesPresenter {
        val boardingPassListInteractor: BoardingPassListInteractor = appKodein.instance()
        val flowEventInteractor: FlowEventInteractor = appKodein.instance()
        val bookingStatusInteractor: BookingStatusInteractor = appKodein.instance()
        val flowEventAnalyticsInteractor: FlowEventAnalyticsInteractor = appKodein.instance()
        return MainPagesPresenter(
                flowEventInteractor,
                boardingPassListInteractor,
                bookingStatusInteractor,
                flowEventAnalyticsInteractor)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(AppR.layout.content_main, container, false)

    override fun initializeView(rootView: View) {
        val context = rootView.context
        viewPager.adapter = MainPagesAdapter(this, context)
        // The tabs are built from the adapter assigned on the line above.
        tabLayout.setupWithViewPager(viewPager)
        // Outside release builds, a long press on the first tab's view (first child of the tab
        // layout's first child) runs the hidden order injection.
        if (!BuildConfig.RELEASE)
            (tabLayout.getChildAt(0) as ViewGroup)
                    .getChildAt(0).setOnLongClickListener { onSecretMyTicketsActionInvoked() }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Fires for swipes, tab taps, and renderNewPage changing currentItem to a different
            // page.
            override fun onPageSelected(position: Int) {
                // event 0: update current page
                eventsRelay.accept(0 to Unit)
            }
        })
    }

    override fun renderViewState(currentState: MainPages.ViewState) {
        // Diff-based rendering runs before the one-off notifications below.
        renderDispatcher.dispatch(currentState, previousViewState)
        // Tag 1 is emitted before the banner is shown, which reports the one-off flag to
        // hideDeleteProfileNotificationIntent.
        if (currentState.showDeleteProfileSuccessMessage) {
            // event 1: hide delete profile notification
            eventsRelay.accept(1 to Unit)
            showDeleteProfileNotification()
        }
        // A null message shows nothing; otherwise tag 2 reaches
        // hidePaymentResultNotificationIntent and a banner follows.
        currentState.bookingStatusMessage?.let { bookingStatusMessage ->
            // event 2: hide payment result notification
            eventsRelay.accept(2 to Unit)
            showBookingStatusNotification(bookingStatusMessage)
        }
    }

    override fun hideDeleteProfileNotificationIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(1)
    }

    override fun hidePaymentResultNotificationIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(2)
    }


    /**
     * A null page leaves the pager where it is. The indices are adapter positions, so this order
     * must match the adapter's pages, e.g. BookingSearch selects position 2.
     */
    override fun renderNewPage(page: MainPages.Page?) {
        page?.let {
            val item = when (page) {
                MainPages.Page.Orders -> 0
                MainPages.Page.BoardingPasses -> 1
                MainPages.Page.BookingSearch -> 2
                MainPages.Page.FlightSearch -> 3
            }
            viewPager.currentItem = item
        }
    }

    override fun updateCurrentPageIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(0)
    }

    /**
     * Each non-null message is queued separately with indefinite length; the cast throws if the
     * hosting activity is not a SnackbarQueue.Provider.
     */
    override fun renderSnackbarNotifications(orderResumedMessage: String?, deleteProfileSuccessMessage: String?) {
        orderResumedMessage?.let {
            (activity as SnackbarQueue.Provider).scheduleSnackbar(it, Snackbar.LENGTH_INDEFINITE)
        }
        deleteProfileSuccessMessage?.let {
            (activity as SnackbarQueue.Provider).scheduleSnackbar(it, Snackbar.LENGTH_INDEFINITE)
        }
    }

    /**
     * Dropping the adapter and listeners releases the pager's references to this controller, and
     * the profile banner is hidden so it does not outlive the view.
     */
    override fun onDestroyView(view: View) {
        viewPager.adapter = null
        viewPager.clearOnPageChangeListeners()
        deleteFailNotification?.hide()
        super.onDestroyView(view)
    }

    /**
     * Reaches the Orders page's router (position 0), takes the root controller of its backstack
     * and calls injectOrderIds when it is an OrderListController. A missing router or an empty
     * backstack injects nothing but still returns true, which consumes the long press.
     */
    private fun onSecretMyTicketsActionInvoked(): Boolean {
        if (BuildConfig.RELEASE) {
            return false
        }
        val bookingsRouter = (viewPager.adapter as RouterPagerAdapter).getRouter(0)
        val orderListController = bookingsRouter?.backstack?.firstOrNull()?.controller() as? OrderListController
        orderListController?.injectOrderIds()
        return true
    }

    private fun showDeleteProfileNotification() {
        // No duration is set, so the library default applies.
        deleteFailNotification = Alerter.create(activityUnsafe)
                .setText(activityUnsafe.resources.getString(UiR.string.profile_edit_delete_success_message))
                .setBackgroundColorRes(AppR.color.secondary_accent)
                .setIcon(AppR.drawable.ic_person_grey_24dp)
                .enableSwipeToDismiss()
                .show()
    }

    private fun showBookingStatusNotification(message: BookingStatusMessage) {
        // Success and refund use the accent colour with the message's own text, BookingFail and
        // UnknownError use the error colour, and FetchOrderFailed uses orange with a fixed string.
        val (background, text) = when (message) {
            is BookingStatusMessage.BookingSuccess -> {
                AppR.color.secondary_accent to message.messagesText
            }
            is BookingStatusMessage.MoneyRefunded -> {
                AppR.color.secondary_accent to message.messagesText
            }
            is BookingStatusMessage.BookingFail -> {
                UiR.color.error to message.messagesText
            }
            BookingStatusMessage.FetchOrderFailed -> {
                UiR.color.orange to activityUnsafe.getString(UiR.string.async_booking_add_order_error_notification_message)
            }
            is BookingStatusMessage.UnknownError -> {
                UiR.color.error to activityUnsafe.getString(UiR.string.async_booking_update_status_error_notification_message)
            }
        }
        // A null text falls back to the default notification string, and the banner stays for
        // NOTIFICATION_DURATION.
        paymentStatusNotification = Alerter.create(activityUnsafe)
                .setText(text ?: activityUnsafe.getString(UiR.string.async_booking_default_notification_message))
                .setBackgroundColorRes(background)
                .setIcon(AppR.drawable.ic_ruble_round)
                .setDuration(NOTIFICATION_DURATION)
                .enableSwipeToDismiss()
                .show()
    }
}
