/*
 * Renders a promotions screen with three sections (mile balance, a promo code and a sandwich sale)
 * from a PromoList.ViewState, and turns button clicks into intent streams for PromoListPresenter.
 * The controller is the presenter's view, router and clipboard all at once. Each render is
 * compared with previousViewState and skipped when equal; otherwise every section is redrawn. Copy
 * clicks read the code from previousViewState, so they always reflect the last state drawn. The
 * router methods return lambdas that finish the hosting activity, either with a result or before
 * it starts the auth flow.
 */
package ru.ralvodex.utair.ui.promotions.promo_list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.github.salomonbrys.kodein.instance
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable

import org.threeten.bp.format.DateTimeFormatter

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.ZONE_OFFSET_MSK
import ru.ralvodex.utair.ui.models.promocodes.PromoCodeInfo
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.ProfileAuthFlowActivity
import ru.ralvodex.utair.ui.profile.getSmallIconRes
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.formatMilesAmount
import ru.ralvodex.utair.ui.util.resourcesUnsafe

import timber.log.Timber

class PromoListController : BaseUtairMviController<PromoList.View, PromoList.ViewState, PromoListPresenter>(),
        PromoList.View, PromoList.Router,
        PromoList.Clipboard {
    private val milesSectionSubtitle: View by BindView(ru.ralvodex.utair.R.id.milesSectionSubtitle)
    private val milesSectionLoginButton: View by BindView(ru.ralvodex.utair.R.id.milesSectionLoginButton)
    private val milesSectionSignUpButton: View by BindView(ru.ralvodex.utair.R.id.milesSectionSignUpButton)
    private val statusCardIconView: ImageView by BindView(ru.ralvodex.utair.R.id.statusCardIconView)
    private val milesCountView: TextView by BindView(ru.ralvodex.utair.R.id.milesCountView)
    private val milesCountLabelView: TextView by BindView(ru.ralvodex.utair.R.id.milesCountLabelView)


    private val promoCodeSectionImageView: ImageView by BindView(ru.ralvodex.utair.R.id.promoCodeSectionImageView)
    private val promoCodeTitleView: TextView by BindView(ru.ralvodex.utair.R.id.promoCodeTitleView)
    private val promoCodeNameView: TextView by BindView(ru.ralvodex.utair.R.id.promoCodeNameView)
    private val promoCodeDiscountLabelView: TextView by BindView(ru.ralvodex.utair.R.id.promoCodeDiscountLabelView)
    private val promoCodeDiscountView: TextView by BindView(ru.ralvodex.utair.R.id.promoCodeDiscountView)
    private val promoCodeSubtitleView: TextView by BindView(ru.ralvodex.utair.R.id.promoCodeSubtitleView)
    private val promoCodeCopyButton: TextView by BindView(ru.ralvodex.utair.R.id.promoCodeCopyButton)

    private val promoCodeSandwichSaleImageView: View by BindView(ru.ralvodex.utair.R.id.promoCodeSandwichSaleImageView)
    private val promoCodeSandwichSaleTitleView: View by BindView(ru.ralvodex.utair.R.id.promoCodeSandwichSaleTitleView)

    /**
     * Built once, with the locale current when the controller is constructed. The pattern gives a
     * two-digit day, the full localized month name and a four-digit year.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", currentLocale())

    override val config: ControllerConfig
        get() = ControllerConfig(0, 0)

    /**
     * The two middle arguments pass this controller in its PromoList.Router and
     * PromoList.Clipboard roles. The other three are resolved from appKodein by the parameter
     * types PromoListPresenter declares at those positions.
     */
    override fun createPresenter(): PromoListPresenter {
        return PromoListPresenter(
                this@PromoListController.appKodein.instance(),
                this@PromoListController.appKodein.instance(),
                this@PromoListController,
                this@PromoListController,
                this@PromoListController.appKodein.instance()
        )
    }

    /**
     * attachToRoot is false, so the container only supplies layout parameters; the base class
     * decides when the view is attached.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_promotion_promo_list, container, false)
    }

    override fun initializeView(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(ru.ralvodex.utair.R.id.toolbar)
        // The close icon routes through the activity's back handling instead of finishing it
        // directly, so any back handling the activity has still applies.
        toolbar.setNavigationIcon(ru.utair.android.R.drawable.bt_close_action_blue_24x24)
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }
    }

    override fun renderViewState(currentState: PromoList.ViewState) {
        // Relies on ViewState's equals. A state equal to the last one drawn leaves every view
        // untouched.
        if (previousViewState == currentState) return
        renderMileBalanceSection(currentState)
        renderPromoCodeSection(currentState)
        renderSaleSection(currentState)
    }

    /**
     * The login/sign-up group and the status-card group are toggled independently, so both or
     * neither may be visible for a given state.
     */
    private fun renderMileBalanceSection(state: PromoList.ViewState) {
        milesSectionSubtitle.setVisible(state.showLoginSignUpActions)
        milesSectionLoginButton.setVisible(state.showLoginSignUpActions)
        milesSectionSignUpButton.setVisible(state.showLoginSignUpActions)
        statusCardIconView.setVisible(state.showStatusCardInfo != null)
        milesCountView.setVisible(state.showStatusCardInfo != null)
        milesCountLabelView.setVisible(state.showStatusCardInfo != null)
        if (state.showStatusCardInfo != null) {
            val statusCardInfo = state.showStatusCardInfo
            // When level is null the icon is not reset, so it keeps whatever image it showed
            // before.
            if (statusCardInfo.level != null) {
                statusCardIconView.setImageResource(statusCardInfo.level!!.getSmallIconRes())
            }
            // A balance of zero or below shows "-". For example, 0 miles renders as a dash instead
            // of a formatted amount.
            if (statusCardInfo.miles > 0) {
                milesCountView.text = formatMilesAmount(resourcesUnsafe, statusCardInfo.miles)
            } else {
                milesCountView.text = "-"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderPromoCodeSection(state: PromoList.ViewState) {
        // Null both when the section info is missing and when that info carries no promo code.
        val promoCode = state.promoCodeSectionInfo?.promoCodeInfo
        promoCodeTitleView.text =
                if (state.promoCodeSectionInfo == null) {
                    resourcesUnsafe.getString(R.string.promotion_promo_list_promo_code_empty_title)
                } else {
                    // An empty title falls back to the generic name; a missing section uses the
                    // "empty" title instead.
                    state.promoCodeSectionInfo.promoCodeTitle.takeIf { it.isNotEmpty() }
                            ?: resourcesUnsafe.getString(R.string.promotion_promo_list_promo_code_generic_name)
                }
        // The empty-state title gets up to four lines; a promo title is limited to two.
        if (state.promoCodeSectionInfo == null) promoCodeTitleView.maxLines = 4
        else promoCodeTitleView.maxLines = 2

        promoCodeNameView.text = promoCode?.code ?: ""
        if (promoCode != null) {
            promoCodeSubtitleView.text =
                    getPromoDetailsString(promoCode, state.promoCodeSectionInfo!!.isExpired)
            // Text is always set, but the discount views are shown only for a positive value. A
            // discount of 0 yields "0%", which stays hidden.
            promoCodeDiscountView.text = "${promoCode.ticketDiscount}%"
            promoCodeSubtitleView.setVisible(true)
            promoCodeNameView.setVisible(true)
            promoCodeDiscountLabelView.setVisible(promoCode.ticketDiscount > 0)
            promoCodeDiscountView.setVisible(promoCode.ticketDiscount > 0)
            promoCodeCopyButton.setVisible(true)
        } else {
            promoCodeSubtitleView.setVisible(false)
            promoCodeNameView.setVisible(false)
            promoCodeDiscountLabelView.setVisible(false)
            promoCodeDiscountView.setVisible(false)
            promoCodeCopyButton.setVisible(false)
        }
        setPromoCodeSectionImage(state)
    }

    private fun renderSaleSection(state: PromoList.ViewState) {
        promoCodeSandwichSaleImageView.setVisible(state.showSandwichSaleSection)
        promoCodeSandwichSaleTitleView.setVisible(state.showSandwichSaleSection)
    }

    /**
     * Expiry takes precedence over the short-details flag. Expired shows only the type, short
     * shows only the date, and the full form shows type and date.
     */
    private fun getPromoDetailsString(promoCode: PromoCodeInfo, isExpired: Boolean): String {
        val useShortDetails = resourcesUnsafe.getBoolean(R.bool.use_short_promo_details)
        val type =
                if (promoCode.isReusable) resourcesUnsafe.getString(R.string.promo_code_type_reusable)
                else resourcesUnsafe.getString(R.string.promo_code_type_one_off)
        return if (isExpired) {
            resourcesUnsafe.getString(
                    R.string.promotion_promo_list_promo_code_details_expired,
                    type
            )
        } else if (useShortDetails) {
            resourcesUnsafe.getString(
                    R.string.promotion_promo_list_promo_code_details_short,
                    formatExpireDate(promoCode)
            )
        } else {
            resourcesUnsafe.getString(
                    R.string.promotion_promo_list_promo_code_details,
                    type,
                    formatExpireDate(promoCode)
            )
        }
    }

    private fun setPromoCodeSectionImage(state: PromoList.ViewState) {
        val drawableRes = when {
            // Order matters: the missing section is checked first, because the New Year flag is
            // read from that section.
            state.promoCodeSectionInfo == null -> ru.utair.android.R.drawable.img_promo_code_none
            state.promoCodeSectionInfo.isNewYearPromotion -> ru.utair.android.R.drawable.img_promo_code_new_year
            else -> ru.utair.android.R.drawable.img_promo_code_generic
        }

        promoCodeSectionImageView.setImageResource(drawableRes)
    }

    /**
     * A null code only logs an error and leaves the clipboard unchanged. Otherwise the code is
     * stored as plain text labeled "promo_code".
     */
    override fun copyToClipboard(promoCode: String?) {
        val clipboardManager = activityUnsafe.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (promoCode != null) {
            clipboardManager.primaryClip = ClipData.newPlainText("promo_code", promoCode)
        } else {
            Timber.e("failed to copy promo code to clipboard: no data")
        }
    }

    /**
     * A missing expire date renders as "-".
     */
    private fun formatExpireDate(promoCode: PromoCodeInfo): String {
        val expiredAt = promoCode.expireDate
        return if (expiredAt != null) {
            // Formats the date in the value's own offset, without converting it to another zone.
            var formatted = dateFormatter.format(expiredAt)
            // expire dates are expected in Moscow time; only then the zone suffix is shown
            if (expiredAt.offset.totalSeconds != ZONE_OFFSET_MSK.totalSeconds) {
                Timber.e("expected expire date in MSK time zone!")
            }
            // Any other offset keeps the formatted date but gets no suffix, after the error logged
            // above.
            if (expiredAt.offset.totalSeconds == ZONE_OFFSET_MSK.totalSeconds) {
                formatted += " MSK"
            }
            formatted
        } else {
            "-"
        }
    }

    /**
     * Clicks are first mapped to Unit. The code is then read from the last rendered state at click
     * time, giving an empty Optional when no promo code has been drawn.
     */
    override fun promoCodeCopyRequestIntent(): Observable<Optional<String>> =
            RxView.clicks(promoCodeCopyButton)
                    .map { }
                    .map {
                        previousViewState?.promoCodeSectionInfo?.promoCodeInfo?.code.toOptional()
                    }

    /**
     * Each click emits Unit; the presenter decides what the click leads to.
     */
    override fun loginIntent(): Observable<Unit> = RxView.clicks(milesSectionLoginButton).map { }
    override fun signUpIntent(): Observable<Unit> = RxView.clicks(milesSectionSignUpButton).map { }

    /**
     * Returned as a lambda so the presenter chooses when to run it. The activity is finished with
     * RESULT_OK, and the saved-message text is stored under the given extra key for whoever
     * started it.
     */
    override fun routeAfterPromoCodeCopy(): () -> Unit = {
        val result = Intent().apply {
            putExtra(
                    "ru.ralvodex.utair.ui.message",
                    resourcesUnsafe.getString(R.string.promotion_promo_codes_saved_message)
            )
        }

        activityUnsafe.run {
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    /**
     * The intent is built from the activity before finish() is called. This screen is then
     * finished, so the login flow takes its place instead of returning to it.
     */
    override fun routeToLoginScreen(): () -> Unit = {
        val intent = ProfileAuthFlowActivity.createLoginFlowIntent(activityUnsafe)
        activityUnsafe.finish()
        startActivity(intent)
    }

    /**
     * Same ordering as the login route, but it opens the sign-up flow.
     */
    override fun routeToSignUpScreen(): () -> Unit = {
        val intent = ProfileAuthFlowActivity.createSignUpFlowIntent(activityUnsafe)
        activityUnsafe.finish()
        startActivity(intent)
    }
}
