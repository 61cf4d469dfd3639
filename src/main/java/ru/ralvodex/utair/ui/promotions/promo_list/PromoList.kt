/*
 * Gathers the promo list screen's contracts: the state the view renders, the intent streams it
 * emits, the routing actions and clipboard access.
 */
package ru.ralvodex.utair.ui.promotions.promo_list

import com.gojuno.koptional.Optional
import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.profile.StatusCardInfo
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.promotions.promo_list.models.PromoCodeSectionUM

interface PromoList {

    data class ViewState(
            val showLoginSignUpActions: Boolean,
            val showStatusCardInfo: StatusCardInfo?,
            val promoCodeSectionInfo: PromoCodeSectionUM?,
            val showSandwichSaleSection: Boolean
    )

    interface View : UtairMviView<ViewState> {
        fun loginIntent(): Observable<Unit>
        fun signUpIntent(): Observable<Unit>
        /**
         * Each emission wraps an optional code, so a copy request can arrive with no code at all.
         */
        fun promoCodeCopyRequestIntent(): Observable<Optional<String>>
    }

    interface Router {
        /**
         * Each route returns a function for the caller to invoke rather than navigating at once.
         */
        fun routeToLoginScreen(): () -> Unit
        fun routeToSignUpScreen(): () -> Unit
        fun routeAfterPromoCodeCopy(): () -> Unit
    }

    interface Clipboard {
        /**
         * Takes a nullable text, matching the optional value a copy intent may carry.
         */
        fun copyToClipboard(text: String?)
    }

}
