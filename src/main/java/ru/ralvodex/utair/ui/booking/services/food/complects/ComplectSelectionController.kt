/*
 * Lets the user pick a food complect for one passenger on one flight segment, showing complects as
 * swipeable preview pages along with the name, price, ingredients and select, unselect or
 * purchased buttons of the current one. The factory methods pack the ids and flow type into a
 * Bundle, and createPresenter reads them back to build interactors around one shared service
 * selection state adapter. The presenter pushes FoodSelectionPM into showContent. Pager swipes,
 * preview clicks, button clicks and gallery results all call back into the presenter. Picasso is
 * assigned in initializeView and is read when showComplectList builds the pages.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.salomonbrys.kodein.instance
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
import ru.ralvodex.utair.ui.booking.services.updateFoodComplectPriceView
import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class ComplectSelectionController(args: Bundle) :
        BaseMvpLceController<FoodSelectionPM, ComplectSelectionMvp.View, ComplectSelectionPresenter>(args),
        ComplectSelectionMvp.View {

  companion object {

    /**
     * Stores no order id, so createPresenter gets null for it. The flow type is saved as an
     * ordinal, and appFlowType decodes it by position, so reordering AppFlowType changes what
     * saved arguments mean.
     */
    fun createForBooking(segmentId: String, passengerId: String, mealTypeId: String): ComplectSelectionController {
      val args = Bundle()
      args.putString("ru.ralvodex.utair.ui.segment_id", segmentId)
      args.putString("ru.ralvodex.utair.ui.passenger_id", passengerId)
      args.putString("ru.ralvodex.utair.ui.complect_group_id", mealTypeId)
      args.putInt("ru.ralvodex.utair.ui.services_flow_type", AppFlowType.Booking.ordinal)
      return ComplectSelectionController(args)
    }

    /**
     * Unlike the booking variant, this one also stores the order id and takes the flow type from
     * the caller.
     */
    fun createForOrder(segmentId: String, passengerId: String, mealTypeId: String,
                       orderId: String, appFlowType: AppFlowType): ComplectSelectionController {
      val args = Bundle()
      args.putString("ru.ralvodex.utair.ui.segment_id", segmentId)
      args.putString("ru.ralvodex.utair.ui.passenger_id", passengerId)
      args.putString("ru.ralvodex.utair.ui.complect_group_id", mealTypeId)
      args.putString("ru.ralvodex.utair.ui.order_id", orderId)
      args.putInt("ru.ralvodex.utair.ui.services_flow_type", appFlowType.ordinal)
      return ComplectSelectionController(args)
    }


  }

  private val viewPager by BindView<ViewPager>(R.id.viewPager)
  private val nameView by BindView<TextView>(R.id.nameView)
  private val priceView by BindView<TextView>(R.id.priceView)
  private val selectButton by BindView<View>(ru.utair.android.R.id.selectButton)
  private val unselectButton by BindView<View>(R.id.unselectButton)
  private val purchasedButton by BindView<View>(R.id.purchasedButton)

  /**
   * Created once per controller, and showContent swaps its data for the current complect's
   * ingredients.
   */
  private val ingredientsAdapter = IngredientsAdapter()

  private var picasso: Picasso by Resettable()

  override val config get() = ControllerConfig(contentViewId = R.id.contentView)

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      // result of the image gallery
      4 -> {
        // If the result has no data or no id list, nothing reaches the presenter; otherwise the
        // ids are passed as a set, which drops duplicates.
        val list = data?.getStringArrayListExtra("ru.ralvodex.utair.ui.id_list")

        list?.let {
          presenter.onComplectSelectionChangedInGallery(list.toSet())
        }
      }
    }
  }


  /**
   * Indexes AppFlowType.values() with the stored ordinal; both factory methods always store this
   * key.
   */
  private val appFlowType
    get() = AppFlowType.values()[args.getInt("ru.ralvodex.utair.ui.services_flow_type")]

  override fun createPresenter(): ComplectSelectionPresenter {
    val asyncScheduler = appKodein.instance<AppTaskScheduler>()
    val orderId = args.getString("ru.ralvodex.utair.ui.order_id")
    val complectRouter = ComplectSelectionRouter(this, router, orderId, appFlowType)
    // A null orderId here marks the booking flow for both adapter lookups.
    val serviceSelectionStateAdapter = getServiceSelectionStateAdapter(orderId, appKodein)
    val serviceAnalyticsAdapter = getServiceAnalyticsAdapter(orderId, appFlowType, appKodein)
    val serverConfig = appKodein.instance<ServerConfig>("serverConfig")

    // All three interactors share the same selection state adapter and scheduler, so selection
    // changes made through one are seen by the others.
    val complectPreviewListInteractor = ComplectPreviewListInteractor(asyncScheduler, serverConfig,
        serviceSelectionStateAdapter)
    val complectInputInteractor = ComplectInputInteractor(serviceSelectionStateAdapter, asyncScheduler)
    val complectSelectionInteractor = ComplectSelectionInteractor(serviceSelectionStateAdapter, asyncScheduler)

    val errorDispatcher = appKodein.instance<ErrorDispatcher>("booking_binding")
    val errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("booking_binding")
    val appSchedulers = appKodein.instance<AppSchedulers>()

    val presenter = ComplectSelectionPresenter(complectPreviewListInteractor, complectInputInteractor,
        complectSelectionInteractor, serviceAnalyticsAdapter, complectRouter, errorDispatcher,
        errorDetailsExtractor, appSchedulers)
    // Params takes passengerId before segmentId, which is the reverse of the factory methods'
    // argument order.
    val passengerId = args.getString("ru.ralvodex.utair.ui.passenger_id")
    val segmentId = args.getString("ru.ralvodex.utair.ui.segment_id")
    val complectGroupId = args.getString("ru.ralvodex.utair.ui.complect_group_id")
    // The ids are set before the presenter is returned, so they are in place before it starts
    // loading.
    presenter.setParams(ComplectPreviewListInteractor.Params(passengerId, segmentId, complectGroupId))
    return presenter
  }

  override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
    return inflater.inflate(ru.utair.android.R.layout.content_complect_selection, container, false)
  }

  override fun initializeView(rootView: View) {
    picasso = appKodein.instance()

    // The layout manager needs a context, so this runs after the view is attached to an activity.
    rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
      layoutManager = LinearLayoutManager(activityUnsafe)
      adapter = ingredientsAdapter
    }
  }

  private fun showComplectList(list: List<FoodSelectionPM.ComplectPreview>) {
    // Each page's click action forwards whatever the page passes straight to the presenter.
    viewPager.adapter = SimplePageAdapter(list.map { ComplectPreviewPage(it, picasso) }
        .onEach { it.itemClickAction = { presenter.onPreviewImageClicked(it) } })
    // Old listeners hold the previous list, so they are removed first to keep onPageSelected
    // indexing the pages now shown.
    viewPager.clearOnPageChangeListeners()
    viewPager.addOnPageChangeListener(createComplectChangeListener(list))
  }

  private fun createComplectChangeListener(list: List<FoodSelectionPM.ComplectPreview>): ViewPager.SimpleOnPageChangeListener {
    return object : ViewPager.SimpleOnPageChangeListener() {
      /**
       * Null until the first state change, so the first SETTLING never counts as a swipe end.
       */
      private var previousState: Int? = null

      override fun onPageScrollStateChanged(state: Int) {
        // Reports only a user fling, where DRAGGING is followed by SETTLING. A programmatic smooth
        // scroll goes from IDLE to SETTLING, so it is not reported.
        if (state == ViewPager.SCROLL_STATE_SETTLING && previousState == ViewPager.SCROLL_STATE_DRAGGING)
          presenter.onComplectSwipeEnded()
        previousState = state
      }

      override fun onPageSelected(position: Int) {
        // The position indexes the same list the pages were built from.
        presenter.onComplectChanged(list[position])
      }
    }
  }

  override fun showContent(data: FoodSelectionPM) {
    super.showContent(data)
    // Pages are built only on the first content, and later calls keep them, so the pager is not
    // rebuilt on every update.
    if (viewPager.adapter == null) {
      showComplectList(data.complectPreviews)
    }
    data.complectToScrollTo?.let {
      // Moving the pager here can fire onPageSelected and report the complect change to the
      // presenter.
      viewPager.setCurrentItem(data.complectPreviews.indexOf(it))
    }

    val complect = data.currentComplect
    nameView.text = complect.name
    updateFoodComplectPriceView(priceView, complect.price, complect.priceBeforeDiscount, complect.currency,
        complect.isPurchased)
    // Exactly one of the three buttons shows. If purchased, only purchasedButton shows. If not
    // purchased and selected, unselectButton shows. If neither, selectButton shows.
    selectButton.setVisible(complect.isSelected.not() and complect.isPurchased.not())
    unselectButton.setVisible(complect.isSelected and complect.isPurchased.not())
    purchasedButton.setVisible(complect.isPurchased)

    // The listeners are set again on every call so they capture the id of the complect now shown.
    selectButton.setOnClickListener { presenter.onComplectSelectionChanged(complect.complectId, true) }
    unselectButton.setOnClickListener { presenter.onComplectSelectionChanged(complect.complectId, false) }

    ingredientsAdapter.data = complect.ingredients
  }

}
