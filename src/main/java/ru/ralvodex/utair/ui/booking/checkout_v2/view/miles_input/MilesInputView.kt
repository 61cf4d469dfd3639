/*
 * Hosts the miles redemption form as an MVI layout that turns user actions into intents for a
 * presenter and draws each view state it receives. Text edits, apply, cancel and clear clicks are
 * exposed as Observables. createPresenter passes the three price and balance properties to the
 * presenter by value, so they must be set before it runs. render skips a state equal to the last
 * one and restyles validation only when its message or flag changes. The apply and cancel routes
 * pass results to resultListener.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

import android.content.Context
import android.graphics.PorterDuff
import android.support.design.widget.TextInputLayout
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.getCheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.mvi.MviConstraintLayout
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.formatMilesAmount
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.setTextOpt

class MilesInputView : MviConstraintLayout<MilesInput.View, MilesInputPresenter>,
    MilesInput.Router, MilesInput.View {

    private val inputView: TextInputLayout
    private val finalPriceView: TextView
    private val milesBalanceView: TextView
    private val applyButton: View
    private val cancelButton: View
    private val clearButton: View

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true puts the form's children inside this layout, so the
        // findViewById calls below must come after it. The bottom padding is a third of the rest,
        // for example 24 dp on three sides and 8 dp at the bottom. With clipToPadding off,
        // children can draw into the padding.
        context.layoutInflater().inflate(ru.utair.android.R.layout.view_miles_input_view, this, true)
        val padding = context.dpToPx(24)
        setPadding(padding, padding, padding, padding / 3)
        clipToPadding = false
        inputView = findViewById(ru.ralvodex.utair.R.id.milesInput)
        finalPriceView = findViewById(ru.ralvodex.utair.R.id.milesInputToPay)
        milesBalanceView = findViewById(ru.ralvodex.utair.R.id.milesInputBalance)
        applyButton = findViewById(ru.ralvodex.utair.R.id.buttonApply)
        cancelButton = findViewById(ru.ralvodex.utair.R.id.buttonCancel)
        clearButton = findViewById(ru.ralvodex.utair.R.id.milesInputClearIcon)
    }

    /**
     * Read only in createPresenter, so changes made after the presenter exists do not reach it.
     */
    var totalPriceToPay: Int = 0
    var availablePriceToPay: Int = 0
    var profileMilesBalance: Int = 0
    /**
     * Null before the first render. On that call a null message is not written, because null
     * equals null, while the style is always applied.
     */
    private var previousViewState: MilesInput.ViewState? = null

    /**
     * When null, both routes do nothing and the result is dropped.
     */
    var resultListener: (ResultListener)? = null

    override fun createPresenter(): MilesInputPresenter {
        val resourceReader: ResourceReader = context.appKodein.instance()
        val checkoutAnalyticsAdapter =
            getCheckoutAnalyticsAdapter(null, AppFlowType.Booking, context.appKodein)
        return MilesInputPresenter(
            resourceReader,
            this,
            checkoutAnalyticsAdapter,
            totalPriceToPay,
            profileMilesBalance,
            availablePriceToPay
        )
    }

    override fun clearClickIntent(): Observable<Unit> = clearButton.clicks()

    override fun errorActionClickIntent(): Observable<ErrorViewDesc> {
        throw NotImplementedError("not supported")
    }

    /**
     * Only text left unchanged for 300 ms is emitted, and repeats are dropped. For example, typing
     * "1" then "12" quickly emits only "12".
     */
    override fun mileInputChangedIntent(): Observable<String> {
        return inputView.editText!!.textChanges()
            .debounce(300, TimeUnit.MILLISECONDS)
            .map { it.toString() }
            .distinctUntilChanged()
    }

    /**
     * Reads the field at click time rather than the debounced stream, so apply includes text typed
     * in the last 300 ms.
     */
    override fun applyButtonClickIntent(): Observable<String> {
        return applyButton.clicks().map { inputView.editText!!.text.toString() }
    }

    override fun cancelButtonClickIntent(): Observable<Unit> {
        return cancelButton.clicks()
    }

    /**
     * Equal states are skipped, so repeated emissions cause no redraw.
     */
    override fun render(viewState: MilesInput.ViewState) {
        if (previousViewState == viewState) return

        if (previousViewState?.validationResult?.message != viewState.validationResult.message) {
            renderValidationMessage(viewState)
        }

        if (previousViewState?.validationResult?.isError != viewState.validationResult.isError) {
            renderValidationStyle(viewState)
        }

        inputView.editText!!.setTextOpt(viewState.inputText)
        // The clear icon is hidden for whitespace-only text such as "  ".
        clearButton.setVisible(viewState.inputText.isNotBlank())
        finalPriceView.text = formatPrice(viewState.finalPriceToPay.toFloat(), viewState.currencyCode)
        milesBalanceView.text = formatMilesAmount(resources, viewState.milesBalance)
        previousViewState = viewState
    }

    private fun renderValidationMessage(state: MilesInput.ViewState) {
        inputView.error = state.validationResult.message
    }

    /**
     * An error uses the error text appearance and error colour. Otherwise it uses the warning
     * appearance and a grey tint. SRC_IN recolours the field's background while keeping its shape.
     */
    private fun renderValidationStyle(state: MilesInput.ViewState) {
        val isError = state.validationResult.isError
        val textAppearanceStyle = if (isError) {
            R.style.UtInputErrorTextAppearance
        } else {
            R.style.UtInputWarningTextAppearance
        }
        inputView.setErrorTextAppearance(textAppearanceStyle)

        val color = if (isError) R.color.error else ru.utair.android.R.color.secondary_grey
        inputView.editText!!.background.setColorFilter(context.getColorCompat(color), PorterDuff.Mode.SRC_IN)
    }


    /**
     * Returns a lambda instead of calling the listener, so the listener runs only when the caller
     * invokes it.
     */
    override fun routeAfterSuccess(milesToUse: Int): () -> Unit = {
        resultListener?.onMilesWithdrawRequested(milesToUse)
    }

    override fun routeAfterCancel(): () -> Unit = {
        resultListener?.onMilesWithdrawCancelled()
    }

    interface ResultListener {
        fun onMilesWithdrawRequested(milesToUse: Int)
        fun onMilesWithdrawCancelled()
    }
}
