/*
 * Shows the insurance offer for a booking or an existing order and lets the user add or remove it.
 * The companion factories put the flow type and, for orders, an order id into the arguments
 * Bundle; createPresenter reads that id to build one state adapter shared by an input interactor
 * and a save interactor. Clicks are forwarded to the presenter, which sends an
 * InsuranceSelectionPM back through showContent to fill the views.
 */
package ru.ralvodex.utair.ui.booking.insurance_v2

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.insurance_v2.models.InsuranceSelectionPM
import ru.ralvodex.utair.ui.booking.services.formatDiscountedPriceColored
import ru.ralvodex.utair.ui.booking.services.getServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.services.addAnalyticsFlowScreenPrefix
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.setElevationCompat
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport

class InsuranceSelectionController(args: Bundle) :
        BaseMvpLceController<InsuranceSelectionPM, InsuranceSelectionMvp.View, InsuranceSelectionPresenter>(args),
        InsuranceSelectionMvp.View, AnalyticsScreenSupport {

    companion object {
        /**
         * Stores only the flow type; with no order id, args.getString in createPresenter returns
         * null, and that null is what getServiceSelectionStateAdapter receives.
         */
        fun createForBookingFlow(): InsuranceSelectionController {
            val bundle = Bundle()
            bundle.putInt("ru.ralvodex.utair.ui.services_flow_type", AppFlowType.Booking.ordinal)
            return InsuranceSelectionController(bundle)
        }

        /**
         * The flow type is stored by ordinal, so getAppFlowType depends on AppFlowType keeping the
         * same constant order.
         */
        fun createForOrder(orderId: String, appFlowType: AppFlowType): InsuranceSelectionController {
            val bundle = Bundle()
            bundle.putString("ru.ralvodex.utair.ui.order_id", orderId)
            bundle.putInt("ru.ralvodex.utair.ui.services_flow_type", appFlowType.ordinal)
            return InsuranceSelectionController(bundle)
        }
    }

    /**
     * Reads the ordinal back by indexing values(); a Bundle with no flow type yields 0, the first
     * constant.
     */
    private fun getAppFlowType(): AppFlowType {
        return AppFlowType.values()[args.getInt("ru.ralvodex.utair.ui.services_flow_type")]
    }

    override val config get() = ControllerConfig(
            R.id.progressBar,
            R.id.contentView,
            intArrayOf(
                    R.id.toolbar))

    private val selectButtonLabel by BindView<TextView>(R.id.selectButtonLabel)
    private val selectButton by BindView<SwitchCompat>(R.id.selectButton)
    private val purchasedPriceView by BindView<TextView>(R.id.purchasedPriceView)
    private val headerTitleView by BindView<TextView>(R.id.headerTitleView)
    private val headerSubtitleView by BindView<TextView>(R.id.headerSubtitleView)
    private val paymentAmountView by BindView<TextView>(R.id.paymentAmountView)
    private val insuranceCostView by BindView<TextView>(R.id.insuranceCostView)
    private val discountText by BindView<TextView>(R.id.discountText)

    /**
     * Both interactors get the same stateAdapter, so the input read and the save work on one
     * selection state for the optional order id; the two "booking_binding" lookups each resolve to
     * the type of the constructor parameter they fill.
     */
    override fun createPresenter(): InsuranceSelectionPresenter {
        val schedulers = appKodein.instance<AppTaskScheduler>()
        val bookingRouter = InsuranceSelectionRouter(router)
        val stateAdapter = getServiceSelectionStateAdapter(args.getString("ru.ralvodex.utair.ui.order_id"), appKodein)
        val inputInteractor = InsuranceSelectionInputInteractor(schedulers, stateAdapter)
        val saveInteractor = InsuranceSelectionSaveInteractor(schedulers, stateAdapter)
        return InsuranceSelectionPresenter(
                inputInteractor,
                saveInteractor,
                bookingRouter,
                appKodein.instance("booking_binding"),
                appKodein.instance("booking_binding"),
                appKodein.instance())
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_insurance_selection, container, false)
    }

    override fun initializeView(rootView: View) {
        rootView.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }
        rootView.findViewById<View>(R.id.toolbarLayout).setElevationCompat(0f)

        // The label and the switch call the same presenter method, so a tap on either takes one
        // path; the switch's checked state is then set again from the model in showContent.
        selectButtonLabel.setOnClickListener {
            presenter.onSelectButtonClick()
        }

        selectButton.setOnClickListener {
            presenter.onSelectButtonClick()
        }

        rootView.findViewById<View>(R.id.publicAgreement).setOnClickListener {
            presenter.onPublicAgreementClick()
        }

        rootView.findViewById<View>(R.id.insuranceInfo).setOnClickListener {
            presenter.onInsuranceInfoClick()
        }
    }

    override fun showContent(data: InsuranceSelectionPM) {
        super.showContent(data)
        headerTitleView.setText(data.title)
        headerSubtitleView.setText(data.subtitle)

        paymentAmountView.text = formatPrice(
                data.insurancePaymentSum,
                data.currencyCode)

        // The secondary grey colour goes to formatDiscountedPriceColored with the current and old
        // price, and the result gets the passenger count appended, e.g. " x 3" for three
        // passengers.
        val priceText = resourcesUnsafe.getColorCompat(R.color.secondary_grey)
                .let { formatDiscountedPriceColored(
                        data.pricePerPassenger,
                        data.oldPricePerPassenger,
                        data.currencyCode,
                        it) }
        insuranceCostView.text = TextUtils.concat(priceText, " x ${data.passengerCount}")

        // A null discount counts as 0; a discount of 15 shows "- 15%", while 0 or less clears and
        // hides the label.
        val discount = data.discountPerPassenger?.toInt() ?: 0
        discountText.text = if (discount > 0) "- $discount%" else ""
        discountText.setVisible(discount > 0)

        selectButton.isChecked = data.isInsuranceButtonChecked
        // The label offers removal once the switch is on or the insurance is already bought, and
        // offers to add otherwise.
        selectButtonLabel.setText(
                if (data.isInsuranceButtonChecked || data.isInsurancePurchased) {
                    R.string.insurance_action_remove
                } else {
                    R.string.insurance_action_add
                })

        // Bought insurance swaps the switch for the paid price; a null purchasedPrice leaves that
        // view empty.
        selectButton.setVisible(!data.isInsurancePurchased)
        purchasedPriceView.setVisible(data.isInsurancePurchased)
        purchasedPriceView.text = if (data.purchasedPrice != null) {
            formatPrice(data.purchasedPrice!!, data.currencyCode)
        } else {
            ""
        }
    }

    /**
     * The screen name gets a prefix chosen by the flow type stored in the arguments.
     */
    override val analyticsScreenName: String
        get() = addAnalyticsFlowScreenPrefix("InsuranceSelection", getAppFlowType())
}
