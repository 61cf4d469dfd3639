/*
 * Shows a promo code entry form and checks the entered code through a caller-supplied validator.
 * An Apply tap first reports the code and initialCode to applyButtonClickListener, rejects blank
 * input, then switches to a checking state and subscribes to promoCodeValidateFunction, with
 * results delivered on schedulers.ui. Success moves to a final accepted state and passes the
 * response to validPromoCodeListener; failure restores the form with a short error message, which
 * the text watcher clears on the next edit. The host should assign promoCodeValidateFunction
 * before the user taps Apply, and the pending check is disposed when the view is detached.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.DefaultAppSchedulers
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.utair.android.R

@SuppressLint("ViewConstructor")
class PromoCodeCheckView(
    context: Context,
    private val initialCode: String?,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : ConstraintLayout(context) {
    /**
     * The default fails every check with a RuntimeException, so until a real validator is assigned
     * each Apply ends in the error state.
     */
    var promoCodeValidateFunction: (String) -> Single<PromoCodeCheckResponse> = { Single.error( RuntimeException("No validator for promocode") ) }
    /**
     * Runs on every Apply tap, including blank ones, before any validation, and receives the typed
     * code and initialCode.
     */
    var applyButtonClickListener: ((String, String?) -> Unit)? = null
    var cancelButtonClickListener: ((PromoCodeCheckView) -> Unit)? = null
    var validPromoCodeListener: ((PromoCodeCheckResponse) -> Unit)? = null
    /**
     * Only used for observeOn, so the thread the check itself runs on is decided by the Single the
     * validator returns.
     */
    var schedulers: AppSchedulers = DefaultAppSchedulers

    private val editView: TextInputLayout
    private val applyButton: View
    private val cancelButton: View
    private val progressBar: View
    private val progressBarCheck: View
    private val progressBarMessage: TextView

    /**
     * Keeps the most recent check so onDetachedFromWindow can dispose it.
     */
    private var subscription: Disposable? = null

    init {
        context.layoutInflater().inflate(R.layout.view_promo_code_enter, this, true)
        val padding = context.dpToPx(24)
        setPadding(padding, padding, padding, context.dpToPx(8))

        editView = findViewById(R.id.promoCodeInputLayout)
        if (initialCode != null) {
            editView.editText!!.setText(initialCode)
            // Puts the cursor after the prefilled text, for example at position 6 for "SALE10".
            editView.editText!!.setSelection(initialCode.length)
        }
        // Once the user edits the code, any shown error is dropped.
        editView.editText!!.addTextChangedListener(createClearErrorWatcher())

        applyButton = findViewById(R.id.buttonApply)
        applyButton.setOnClickListener { checkPromoCode(editView.editText!!.text.toString()) }

        cancelButton = findViewById(R.id.buttonCancel)
        cancelButton.setOnClickListener { cancelButtonClickListener?.invoke(this) }

        progressBar = findViewById(R.id.progressBar)
        progressBarCheck = findViewById(R.id.successIndicator)
        progressBarMessage = findViewById(R.id.message)
    }

    private fun checkPromoCode(promoCode: String) {
        applyButtonClickListener?.invoke(promoCode, initialCode)
        // Whitespace-only input such as "   " counts as blank, so it shows the empty-code error
        // and the validator is never called.
        if (promoCode.isBlank()) {
            editView.error = resources.getString(R.string.booking_checkout_promo_code_error_empty)
            return
        }
        switchToCheckingState()

        subscription = promoCodeValidateFunction(promoCode)
            .observeOn(schedulers.ui)
            .subscribeWith(object : DisposableSingleObserver<PromoCodeCheckResponse>() {
                override fun onSuccess(response: PromoCodeCheckResponse) {
                    switchToSuccessState()
                    validPromoCodeListener?.invoke(response)
                }

                override fun onError(e: Throwable) {
                    // Any failure, including the default validator's RuntimeException, is turned
                    // by errorDetailsExtractor into a short message for the input's error line.
                    val errDetails = errorDetailsExtractor.extractErrorDetails(e)
                    switchToErrorState(errDetails.resolveShortMessage(context))
                }
            })
    }

    /**
     * Hiding both buttons and disabling the input means no second check or cancel can start while
     * one is pending.
     */
    private fun switchToCheckingState() {
        editView.isEnabled = false
        progressBar.visibility = View.VISIBLE
        progressBarCheck.visibility = View.INVISIBLE
        progressBarMessage.visibility = View.VISIBLE
        progressBarMessage.setText(R.string.booking_checkout_promo_code_check_in_progress)
        applyButton.visibility = View.INVISIBLE
        cancelButton.visibility = View.INVISIBLE
    }

    /**
     * Restores the input and both buttons so the user can correct the code and retry, and hides
     * the progress indicators.
     */
    private fun switchToErrorState(errorText: CharSequence?) {
        editView.isEnabled = true
        progressBar.visibility = View.INVISIBLE
        progressBarCheck.visibility = View.INVISIBLE

        progressBarMessage.visibility = View.INVISIBLE
        progressBarMessage.setText(R.string.booking_checkout_promo_code_check_in_progress)

        applyButton.visibility = View.VISIBLE
        cancelButton.visibility = View.VISIBLE

        editView.error = errorText
    }

    /**
     * Disables the input and hides both buttons, and no path shown here leaves this state.
     */
    private fun switchToSuccessState() {
        editView.isEnabled = false
        progressBar.visibility = View.INVISIBLE
        progressBarCheck.visibility = View.VISIBLE

        progressBarMessage.visibility = View.VISIBLE
        progressBarMessage.setText(R.string.booking_checkout_promo_code_check_accepted)

        applyButton.visibility = View.INVISIBLE
        cancelButton.visibility = View.INVISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing stops onSuccess or onError from touching views after the view has left the
        // window.
        subscription?.dispose()
    }

    private fun createClearErrorWatcher() =
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clears the error only when one is set, so ordinary typing does not reassign it.
                if (editView.error != null) editView.error = null
            }
        }
}
