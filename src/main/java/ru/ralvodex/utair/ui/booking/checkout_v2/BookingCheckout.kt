package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderDescriptor
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutMilesInfo
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeAddData
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceSummaryPM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper
import ru.ralvodex.utair.ui.models.promocodes.PromoCodeInfo
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

/**
 * Namespace for the checkout screen contract: the MVI View and its intents, the single ViewState
 * it renders, and the Router for navigation.
 */
interface BookingCheckout {

	/**
	 * MVI View of the checkout screen
	 */
	interface View : UtairMviView<ViewState> {

		fun payButtonClickIntent(): Observable<SubmitData>

		/**
		 * Emits the same PromoCodeCheckResponse type that ViewState.promoCodeValidateFunction
		 * returns from its Single.
		 */
		fun promoCodeCheckSuccessIntent(): Observable<PromoCodeCheckResponse>

		//Price widget intents

		/**
		 * Выбор нужного перелета в разделе расходы
		 */
		fun flightExpanseChangeIntent(): Observable<Direction>

		//Payment method intents
		/**
		 * Завершение выбора способа оплаты
		 */
		fun paymentMethodSelectionCompleteIntent(): Observable<Unit>

		/**
		 * На соответствующем диалоге пользователь не хочет платить сохраненной картой
		 */
		fun cancelPaymentUseSavedUserBankCardIntent(): Observable<Unit>

		/**
		 * На соответствующем диалоге пользователь согласен оплатить сохраненной картой
		 */
		fun confirmPaymentUseSavedUserBankCardIntent(): Observable<Unit>

		/**
		 * Выбор метода оплаты
		 */
		fun selectedPaymentMethodChangeIntent(): Observable<PaymentMethodSelectionItemUM>

		/**
		 * Закрытие диалога подтверждения
		 */
		fun dismissPaymentConfirmation(): Observable<Unit>

		/**
		 * Закрытие диалога выбора типа оплаты
		 */
		fun dismissPaymentMethodSelection(): Observable<Unit>

		//Google pay intents

		/**
		 * Получение кода Google Pay
		 */
		fun googlePayObtainTokenResultIntent(): Observable<GooglePayHelper.PaymentTokenResult>

		fun googlePayCodeResultUpdatedIntent(): Observable<Unit>

		fun bookingResetConfirmedIntent(): Observable<Unit>

		//Price change intents
		fun priceChangeConfirmedIntent(): Observable<SubmitData>
		/**
		 * Declining carries no data, while priceChangeConfirmedIntent emits SubmitData, the same
		 * type as payButtonClickIntent, so a confirmed price change can be submitted like a pay
		 * click.
		 */
		fun priceChangeDeclinedIntent(): Observable<Unit>

		//Promo code
		/**
		 * Применение промокода
		 */
		fun promoCodeApplyIntent(): Observable<Unit>

		/**
		 * данные для применения промо кода
		 */
		fun promoCodeDialogApplyRequestIntent(): Observable<PromoCodeAddData>

		/**
		 * если intent был вызван - закрыть диалог ввода промо кода
		 */
		fun promoCodeDialogClosedIntent(): Observable<Unit>

		/**
		 * отмена промо кода
		 */
		fun promoCodeCancelIntent(): Observable<Unit>

		//Miles to discount

		/**
		 * Вызов диалога списания миль на размещение брони
		 */
		fun milesWithdrawIntent(): Observable<Int>

		/**
		 * Отмена миль
		 */
		fun milesCancelIntent(): Observable<Unit>

		/**
		 * Применение миль
		 */
		fun milesApplyIntent(): Observable<Unit>

		/**
		 * One intent serves both conflict dialogs, showMilesToPromoSwitchConflict and
		 * showPromoToMilesSwitchConflict; the PromoMilesConflictResolution value is the only data
		 * telling the user's choice.
		 */
		fun promoMilesConflictResolvedIntent(): Observable<PromoMilesConflictResolution>
	}

	/**
	 * View State. Represents full state of the screen
	 */
	data class ViewState(

			val _priceSummary: PriceSummaryPM,
			val selectedPaymentMethod: PaymentMethodSelectionItemUM,
			val availablePaymentMethods: List<PaymentMethodSelectionItemUM>,

			val orderDescriptor: OrderDescriptor?,
			val preauthorizedOrderDescriptor: PreauthorizedOrderDescriptor?,
			val orderPrice: Float?,
			val servicesPrice: Float,
			val promoOrderPrice: Float?,
			val promoTicketDiscountRub: Float,

			//indicators
			val showProgressBar: Boolean,
			val showPriceChangeConfirmDialog: Boolean,
			val showGooglePayError: Boolean,
			val isBackButtonDisabled: Boolean,
			val isBackNavigationRestricted: Boolean,

			//error states
			val contentLoadingError: ErrorViewDesc?,
			val orderRequestError: ErrorViewDesc?,

			//Promo codes
			val showPromoCodeDialog: Boolean,
			val promoCodeInfo: PromoCodeInfo?,
			val promoCodeValidateFunction: ((String) -> Single<PromoCodeCheckResponse>)?,
			/**
			 * показ диалога списания миль
			 */
			val showMilesWithdrawDialog: Boolean,
			/**
			 *Данные для диалога списания миль
			 */
			val milesApplyInfo: CheckoutMilesInfo?,

			val showMilesToPromoSwitchConflict: Boolean,
			val showPromoToMilesSwitchConflict: Boolean,
			val showPaymentMethodSelection: Boolean,
			val showPaymentConfirmation: Boolean,
			val needRefreshGooglePayCodeResult: Boolean,
			val isGuest: Boolean,
			val hasUserSavedBankCard: Boolean,
			val displayableSummary: SummaryUM?,
			val expandedFlights: Set<Direction>,
			val promoCodeApplied: Boolean,
			val milesApplied: Boolean
	) {
		/**
		 * Чистка временных данных: флагов диалогов, индикаторов и ошибки загрузки.
		 */
		fun clearTransientState() = copy(
				showProgressBar = false,
				showPriceChangeConfirmDialog = false,
				showGooglePayError = false,
				contentLoadingError = null,
				showPromoCodeDialog = false,
				showMilesWithdrawDialog = false,
				showMilesToPromoSwitchConflict = false,
				showPromoToMilesSwitchConflict = false,
				showPaymentMethodSelection = false,
				showPaymentConfirmation = false
		)
	}

	/**
	 * Each method returns a () -> Unit rather than Unit, so a route is a value that the caller
	 * must invoke to take effect.
	 */
	interface Router {
		fun routeToFlightSearchScreen(): () -> Unit

		//main flow
		fun routeToMainScreen(): () -> Unit

		//booking process flow
		fun openBankCardPaymentProcessScreen(
				orderDescriptor: OrderDescriptor,
				rootOrderId: String?,
				priceInfo: OrderPrices,
				promoCode: String?,
				statusCardNumber: String?
		): () -> Unit

		/**
		 * Same arguments as openBankCardPaymentProcessScreen plus cardId, which selects the saved
		 * card.
		 */
		fun openSavedBankCardPaymentProcessScreen(
				orderDescriptor: OrderDescriptor,
				rootOrderId: String?,
				promoCode: String?,
				priceInfo: OrderPrices,
				statusCardNumber: String?,
				cardId: String
		): () -> Unit

		/**
		 * Same arguments as the bank card route plus a token String; the View receives Google Pay
		 * results as GooglePayHelper.PaymentTokenResult.
		 */
		fun openGooglePayPaymentProcessScreen(
				orderDescriptor: OrderDescriptor,
				rootOrderId: String?,
				priceInfo: OrderPrices,
				promoCode: String?,
				statusCardNumber: String?,
				paymentToken: String
		): () -> Unit

		/**
		 * The price here is a non-null Float, while ViewState.orderPrice and promoOrderPrice are
		 * nullable, so a null price has to be resolved before this call.
		 */
		fun openGooglePayScreen(orderPrice: Float, currencyCode: String): () -> Unit
	}
}
