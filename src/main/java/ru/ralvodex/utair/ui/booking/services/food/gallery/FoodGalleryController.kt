/*
 * Shows a swipeable gallery of food set previews for one passenger, segment and service group,
 * building its presenter from the argument Bundle. The presenter loads the previews and calls
 * showContent. showContent builds one page per item, opens the pager on the item whose id matches
 * the selected id, and switches to content only when Picasso reports success or failure for that
 * first image. Page checkbox changes go to the presenter, which sends the selected id set back
 * through updateSelectedItemsState. The isViewDestroyed flag makes image callbacks that arrive
 * after the view is gone do nothing.
 */
package ru.ralvodex.utair.ui.booking.services.food.gallery

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.view_pager.SimplePageAdapter
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.debugmodule_common.ServerConfig
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.booking.services.getServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.getServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.food.complects.ComplectPreviewListInteractor
import ru.ralvodex.utair.ui.booking.services.food.gallery.models.FoodGalleryPM
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.services.addAnalyticsFlowScreenPrefix
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.views.CircleViewPagerIndicator
import timber.log.Timber

class FoodGalleryController(args: Bundle) :
    BaseMvpLceController<FoodGalleryPM, FoodGalleryMvp.View, FoodGalleryPresenter>(args),
    FoodGalleryMvp.View,
    AnalyticsScreenSupport {

    companion object {

        /**
         * Builds the arguments for the booking flow. The order id key is left unset, so
         * createPresenter passes a null orderId to both adapter factories.
         */
        fun createForBooking(
            passengerId: String,
            segmentId: String,
            serviceGroupId: String,
            selectedComplectId: String,
            servicesFlowType: Int
        ): FoodGalleryController {
            val args = Bundle().apply {
                putString("ru.ralvodex.utair.ui.passenger_id", passengerId)
                putString("ru.ralvodex.utair.ui.segment_id", segmentId)
                putString("ru.ralvodex.utair.ui.complect_group_id", serviceGroupId)
                putString("ru.ralvodex.utair.ui.id_selected", selectedComplectId)
                putInt("ru.ralvodex.utair.ui.services_flow_type", servicesFlowType)
            }
            return FoodGalleryController(args)
        }

        /**
         * Same keys as createForBooking plus the order id. If selectedComplectId is null,
         * showContent opens on the first page unless some item's complectId is also null.
         */
        fun createForOrder(
            passengerId: String,
            segmentId: String,
            serviceGroupId: String,
            selectedComplectId: String?,
            orderId: String,
            servicesFlowType: Int
        ): FoodGalleryController {
            val args = Bundle().apply {
                putString("ru.ralvodex.utair.ui.passenger_id", passengerId)
                putString("ru.ralvodex.utair.ui.segment_id", segmentId)
                putString("ru.ralvodex.utair.ui.complect_group_id", serviceGroupId)
                putString("ru.ralvodex.utair.ui.id_selected", selectedComplectId)
                putString("ru.ralvodex.utair.ui.order_id", orderId)
                putInt("ru.ralvodex.utair.ui.services_flow_type", servicesFlowType)
            }
            return FoodGalleryController(args)
        }
    }

    private val contentView: View by BindView(R.id.contentView)
    private val progressBar: View by BindView(R.id.progressBar)
    private val pager: ViewPager by BindView(R.id.pager)

    /**
     * Cleared in initializeView so that a re-created view accepts image callbacks again. Set in
     * onDestroyView so that late callbacks are dropped.
     */
    private var isViewDestroyed: Boolean = false
    /**
     * Assigned in initializeView, so showContent depends on the view having been initialized
     * before it builds pages.
     */
    private var picasso: Picasso by Resettable()

    /**
     * A single shared callback object. Only the page at selectedIndex receives it, so that one
     * image alone decides when the loading state ends.
     */
    private val firstImageLoadCallback = object : Callback {
        override fun onSuccess() = onFirstImageLoaded()
        override fun onError(e: Exception) = onFirstImageLoadFailed()
    }

    /**
     * The latest selection pushed by the presenter. Each page's selectedStateProvider lambda reads
     * this field at call time, so pages see the newest set without being rebuilt.
     */
    private var selectedItemIds: Set<String> = emptySet()

    private val selectedComplectId: String?
        get() = args.getString("ru.ralvodex.utair.ui.id_selected")

    /**
     * The stored Int is used as an ordinal index into AppFlowType.values(), so it must lie between
     * 0 and the enum size minus one. For example, 1 selects the second constant.
     */
    private val appFlowType: AppFlowType
        get() = AppFlowType.values()[args.getInt("ru.ralvodex.utair.ui.services_flow_type")]

    override val config: ControllerConfig get() = ControllerConfig(
        0,
        R.id.contentView,
        intArrayOf(R.id.toolbar)
    )

    /**
     * Resolves dependencies from Kodein, including the named "serverConfig" and "booking_binding"
     * bindings. It wires them into the interactor and presenter, then sets the preview query from
     * the argument Bundle. The order id is null in the booking flow.
     */
    override fun createPresenter(): FoodGalleryPresenter {
        val taskScheduler: AppTaskScheduler = appKodein.instance()
        // The local val shadows the inherited router, which it wraps.
        val router = FoodGalleryRouter(router)
        val orderId = args.getString("ru.ralvodex.utair.ui.order_id")
        val serviceSelectionStateAdapter = getServiceSelectionStateAdapter(orderId, appKodein)
        val serviceAnalyticsAdapter = getServiceAnalyticsAdapter(orderId, appFlowType, appKodein)
        val serverConfig: ServerConfig = appKodein.instance("serverConfig")
        val complectInteractor = ComplectPreviewListInteractor(
            appTaskScheduler = taskScheduler,
            currentServerConfig = serverConfig,
            stateAdapter = serviceSelectionStateAdapter
        )
        val errorDispatcher: ErrorDispatcher = appKodein.instance("booking_binding")
        val errorDetailsExtractor: ErrorDetailsExtractor = appKodein.instance("booking_binding")
        val schedulers: AppSchedulers = appKodein.instance()
        val presenter =
            FoodGalleryPresenter(
                inputInteractor = complectInteractor,
                serviceAnalyticsAdapter = serviceAnalyticsAdapter,
                router = router,
                errorDispatcher = errorDispatcher,
                errorDetailsExtractor = errorDetailsExtractor,
                schedulers = schedulers
                                )
        // fillDetails is true because showContent requires details on every item.
        presenter.previewParams =
            ComplectPreviewListInteractor.Params(
                passengerId = args.getString("ru.ralvodex.utair.ui.passenger_id"),
                segmentId = args.getString("ru.ralvodex.utair.ui.segment_id"),
                serviceGroupId = args.getString("ru.ralvodex.utair.ui.complect_group_id"),
                fillDetails = true
                                               )
        return presenter
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_food_gallery, container, false)
    }

    /**
     * Assigns Picasso before any page can need it. It also binds the close button to the
     * activity's back press and links the circle indicator and swipe listener to the pager.
     */
    override fun initializeView(rootView: View) {
        picasso = appKodein.instance()
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(ru.ralvodex.utair.ui.R.drawable.bt_close_action_white_24x24)
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        val indicator = rootView.findViewById<CircleViewPagerIndicator>(R.id.pagerIndicator)
        indicator.setupWithPager(pager)

        pager.addOnPageChangeListener(createPageListener())

        isViewDestroyed = false
    }

    /**
     * The flag is set after the base teardown, so any image callback that arrives later is
     * ignored.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        isViewDestroyed = true
    }

    /**
     * Notifies the presenter first. The base implementation then decides whether the back press is
     * consumed.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return super.onBackPressed()
    }

    /**
     * The progress bar stays visible until one of the first-image callbacks hides it.
     */
    override fun switchToLoadingState() {
        super.switchToLoadingState()
        progressBar.setVisible(true)
    }

    /**
     * Example: with item ids A, B, C and selected id B, selectedIndex is 1, page 1 gets the
     * callback and the pager opens on page 1. With selected id X there is no match, so
     * indexOfFirst gives -1, which becomes 0, and page 0 gets the callback.
     */
    override fun showContent(data: FoodGalleryPM) {
        // Таск здесь в том, что сначала получаем данные с сервера, а затем загружаем из Пикассо картинки.
        // Если не сделать никаких дополнительных трюков, то может возникнуть ситуация: данные получены,
        // вью галлереи показана а картинки пока ещё только загружаются, поэтому пользователь не сразу видит контент,
        // например выбранное блюдо. Идеальное решение: показывать галлерею только после того, как загрузилась первая,
        // целевая картинка.

        // Первый обязательный шаг: скрыть контент галереи до загрузки первой картинки
        contentView.setVisibility(View.INVISIBLE)
        // Индекс текущего блюда, которое нам нужно отобразить первым в галлерее.
        val selectedIndex = data.items
                                .indexOfFirst { it.details!!.complectId == selectedComplectId }
                                .let { if (it == -1) 0 else it }
        // Создание страниц с лэйаутами для конкретных блюд
        val pages = data.items
            .withIndex()
            .map { (index, preview) ->
                // Колбек вешается только на ту страницу, что будет показана первой
                val imageLoadCallback = if (index == selectedIndex) firstImageLoadCallback else null
                FoodGalleryPage(
                    picasso = picasso,
                    initialItem = preview,
                    selectedStateProvider = { selectedItemIds.contains(it) },
                    imageLoadCallback = imageLoadCallback
                               )
            }
        // Колбек "событие выбора/отмены выбора чекбокса" перенаправляется в презентер
        for (page in pages) {
            // Assigned only after every page exists, so each page forwards its checkbox changes to
            // the same presenter method.
            page.itemCheckedAction = { preview, isChecked ->
                presenter.onItemCheckedStateChanged(preview, isChecked)
            }
        }
        // Each showContent call replaces the adapter with freshly built pages.
        pager.setAdapter(SimplePageAdapter(pages))
        // Установка страницы, которую нужно отобразить первой
        pager.setCurrentItem(selectedIndex)
    }

    /**
     * Only stores the set. Existing pages pick it up the next time they call their
     * selectedStateProvider.
     */
    override fun updateSelectedItemsState(selectedItemIds: Set<String>) {
        this.selectedItemIds = selectedItemIds
    }

    /**
     * Success path for the first image. If the view is still alive, it switches to content and
     * hides the progress bar.
     */
    private fun onFirstImageLoaded() {
        if (isViewDestroyed) {
            Timber.e("image load callback after view destroyed, ignoring")
            return
        }
        super.switchToContent()
        progressBar.setVisible(false)
    }

    /**
     * Failure path for the first image. It ends loading in the same way as the success path, so a
     * broken image does not leave the gallery hidden.
     */
    private fun onFirstImageLoadFailed() {
        if (isViewDestroyed) {
            Timber.e("image load callback after view destroyed, ignoring")
            return
        }
        super.switchToContent()
        progressBar.setVisible(false)
    }

    /**
     * Reports a swipe only on the DRAGGING to SETTLING transition, that is, when the user releases
     * a drag. A settle with no drag before it, such as a programmatic smooth scroll starting from
     * IDLE, is not reported. A drag that ends directly in IDLE is not reported either.
     */
    private fun createPageListener(): ViewPager.SimpleOnPageChangeListener {
        return object : ViewPager.SimpleOnPageChangeListener() {
            /**
             * Starts as null, so the first state change can never match the DRAGGING check.
             */
            var previousState: Int? = null
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_SETTLING && previousState == ViewPager.SCROLL_STATE_DRAGGING) {
                    presenter.onPageSwipeEnded()
                }
                previousState = state
            }
        }
    }

    /**
     * The analytics screen name is "FoodGallery" with a prefix that depends on the current flow
     * type.
     */
    override val analyticsScreenName: String
        get() = addAnalyticsFlowScreenPrefix(
            screenName = "FoodGallery",
            appFlowType = appFlowType
        )
}
