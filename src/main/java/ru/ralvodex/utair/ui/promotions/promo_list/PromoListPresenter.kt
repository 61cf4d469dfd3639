/*
 * Builds the promotions list screen state from remote config, the user profile stream and view
 * intents, and turns those intents into navigation. createIntents maps profile changes, copy
 * requests and login and sign-up taps to PartialState objects. viewStateReducer applies each one
 * to the previous state and asks the router for a navigation action when one is needed.
 * createInitialState reads the promo code settings from remote config once, and the profile intent
 * later replaces the guest layout with the status card.
 */
package ru.ralvodex.utair.ui.promotions.promo_list

import io.reactivex.Observable
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeParseException
import ru.ralvodex.utair.core.util.isAfterOrEqual
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.models.promocodes.PromoCodeInfo
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.getStatusCardInfo
import ru.ralvodex.utair.ui.promotions.promo_list.models.PromoCodeSectionUM
import ru.ralvodex.utair.ui.util.RemoteConfig
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class PromoListPresenter(
    private val remoteConfig: RemoteConfig,
    private val userProfile: RxUserProfile,
    private val router: PromoList.Router,
    private val clipboard: PromoList.Clipboard,
    private val analyticsService: AnalyticsService
) : BaseUtairMviPresenter<PromoList.View, PromoList.ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> = listOf(
        createMilesBalanceIntent(),
        createPromoCodeCopyRequestIntent(),
        intent(PromoList.View::loginIntent).map { LoginRequested() },
        intent(PromoList.View::signUpIntent).map { SignUpRequested() }
    )

    override fun viewStateReducer(
        previousState: PromoList.ViewState,
        partialState: PartialState
    ): ViewIntentResult<PromoList.ViewState> {
        // Login, sign-up and copy requests leave the state unchanged; only the two profile states
        // change which header actions and status card are shown.
        val newState = when (partialState) {
            is GuestProfileAvailable -> previousState.copy(
                showLoginSignUpActions = true,
                showStatusCardInfo = null
            )

            is UserProfileAvailable -> previousState.copy(
                showLoginSignUpActions = false,
                showStatusCardInfo = partialState.statusCardInfo
            )

            is LoginRequested -> previousState

            is SignUpRequested -> previousState

            is PromoCodeCopyRequested -> previousState
        }

        // Navigation is decided from the same partial state; the profile states yield null, so
        // only the three user requests call the router.
        val navigationAction = when (partialState) {
            is PromoCodeCopyRequested -> router.routeAfterPromoCodeCopy()
            is LoginRequested -> router.routeToLoginScreen()
            is SignUpRequested -> router.routeToSignUpScreen()
            else -> null
        }

        return ViewIntentResult(newState, navigationAction)
    }

    /**
     * Guest status is checked once, when the intents are built; a guest gets a single
     * GuestProfileAvailable and never subscribes to profile changes.
     */
    private fun createMilesBalanceIntent() = if (userProfile.isGuest()) {
        intent { Observable.just(GuestProfileAvailable()) }

    } else {
        intent {
            // Each profile emission becomes UserProfileAvailable; an empty profile gives a null
            // status card, which still hides the login and sign-up actions.
            userProfile.changes().map { profileOpt ->
                profileOpt.toNullable()
                    ?.let { UserProfileAvailable(it.getStatusCardInfo()) }
                    ?: UserProfileAvailable(null)
            }
        }
    }

    /**
     * The analytics event and the clipboard copy run as side effects before the request becomes
     * PromoCodeCopyRequested, which makes the reducer call routeAfterPromoCodeCopy.
     */
    private fun createPromoCodeCopyRequestIntent() = intent(PromoList.View::promoCodeCopyRequestIntent)
        .doOnNext { promoCodeWithValue ->
            analyticsService.logEvent(AnalyticsEvent("promocode_copied"))
            clipboard.copyToClipboard(promoCodeWithValue.toNullable())
        }.map { PromoCodeCopyRequested() }

    override fun createInitialState(): PromoList.ViewState {
        val promoInfo = prepareInitialPromoCodeInfo()

        // The screen starts in the guest layout, with login actions shown and no status card,
        // until the profile intent emits.
        return PromoList.ViewState(
            showLoginSignUpActions = true,
            showStatusCardInfo = null,
            promoCodeSectionInfo = if (promoInfo.isExpired)
                null
            else
                promoInfo,
            showSandwichSaleSection = remoteConfig.getBoolean("promo_show_sandwich_promotion")
        )
    }

    private fun prepareInitialPromoCodeInfo(): PromoCodeSectionUM {
        // The config value must be a full ISO zoned date-time; otherwise it is treated as missing.
        val expirationDate = try {
            ZonedDateTime.parse(remoteConfig.getString("promo_promocode_expiration_date"))
        } catch (e: DateTimeParseException) {
            null
        }
        val today = ZonedDateTime.now()

        // Without an expiration date the promo code counts as expired
        val isExpired = if (expirationDate == null) {
            today.isAfterOrEqual(ZonedDateTime.now())
        } else {
            // Equality counts as expired, so an expiration at exactly the current instant already
            // hides the section.
            today.isAfterOrEqual(expirationDate)
        }

        // Only the exact value new_year marks a New Year promotion; any other string gives false.
        val promocodeTypeString = remoteConfig.getString("promo_promocode_type")

        // Only the code, ticket discount and reuse flag come from config; discount types are always
        // Percent, with zero services and total discounts.
        return PromoCodeSectionUM(
            promoCodeInfo = PromoCodeInfo(
                code = remoteConfig.getString("promo_promocode_name"),
                ticketDiscount = remoteConfig.getInt("promo_promocode_value"),
                ticketDiscountType = PromoCodeInfo.DiscountType.Percent,
                servicesDiscount = 0,
                servicesDiscountType = PromoCodeInfo.DiscountType.Percent,
                isReusable = remoteConfig.getBoolean("promo_promocode_is_reusable"),
                totalDiscount = 0,
                totalDiscountType = PromoCodeInfo.DiscountType.Percent,
                expireDate = expirationDate ?: today
            ),
            promoCodeTitle = remoteConfig.getString("promo_promocode_name_prefix"),
            isNewYearPromotion = promocodeTypeString == "new_year",
            isExpired = isExpired
        )
    }
}
