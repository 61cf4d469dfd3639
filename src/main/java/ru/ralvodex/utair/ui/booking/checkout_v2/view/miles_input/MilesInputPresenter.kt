/*
 * Drives the miles-input dialog. Each view intent is mapped to a partial state, and the reducer
 * folds it into the view state, recomputing price and balance from each validation result. Typing
 * is validated leniently, while an apply click also rejects blank input. A valid apply emits
 * ApplyApproved before its ValidationResult, so the success route is produced first. Analytics are
 * logged both in the intent streams and in the reducer.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

import io.reactivex.Observable
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.convertMilesToRub
import ru.ralvodex.utair.ui.booking.checkout_v2.convertRubToMiles
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.formatMilesAmount

class MilesInputPresenter(
    private val resourceReader: ResourceReader,
    private val router: MilesInput.Router,
    private val analyticsAdapter: CheckoutAnalyticsAdapter,
    private val totalPriceToPay: Int,
    private val profileMilesBalance: Int,
    availableRubToPay: Int
) : BaseUtairMviPresenter<MilesInput.View, MilesInput.ViewState, PartialState>() {

    /**
     * Upper limit of miles the user may spend, computed once at construction from
     * availableRubToPay and profileMilesBalance.
     */
    private val availableMilesToPay: Int = convertRubToMiles(availableRubToPay, profileMilesBalance)

    override fun viewStateReducer(
        previousState: MilesInput.ViewState,
        partialState: PartialState
    ): ViewIntentResult<MilesInput.ViewState> {
        val newState = when (partialState) {
            is ValidationResult -> {
                // Logged whenever the new validation result is an error.
                if (partialState.error.isError) {
                    analyticsAdapter.logMilesInputDialogValidationError()
                }
                val newInputText = partialState.inputText
                // Only digits count, so "1 500" gives 1500.
                val milesToPay = partialState.inputText.toMilesAmount().toInt()
                // On error, balance and price fall back to the full values, so an invalid entry
                // never lowers them. Otherwise balance 5000 with input "1 500" becomes 3500.
                val newBalance =
                    if (partialState.error.isError) profileMilesBalance else profileMilesBalance - milesToPay
                previousState.copy(
                    inputText = newInputText,
                    finalPriceToPay = if (partialState.error.isError) totalPriceToPay else totalPriceToPay - convertMilesToRub(
                        milesToPay
                    ),
                    milesBalance = newBalance,
                    validationResult = partialState.error
                )
            }
            is ClearRequested -> {
                // Only inputText is reset; price, balance and validationResult keep their last
                // values until the next ValidationResult.
                previousState.copy(
                    inputText = ""
                )
            }
            is ApplyApproved,
            is CancelRequested -> {
                // Navigation-only states leave the screen unchanged; their route is attached
                // below.
                previousState
            }
        }
        // Pairs the state with a deferred router action: success with the approved miles, cancel,
        // or null for states that keep the dialog open.
        return ViewIntentResult(
            newState, when (partialState) {
                is ApplyApproved -> router.routeAfterSuccess(partialState.milesToUse)
                is CancelRequested -> router.routeAfterCancel()
                else -> null
            }
        )
    }

    override fun createIntents(): List<Observable<out PartialState>> {
        // Passes isApplyClick false, so an empty field shows no blank-input error while typing.
        val mileInputChangedIntent = intent(MilesInput.View::mileInputChangedIntent)
            .map { ValidationResult(it, validateInput(it, false)) }
        val clearIntent = intent(MilesInput.View::clearClickIntent)
            .map { ClearRequested() }
        val milesInputApplyClicked = intent(MilesInput.View::applyButtonClickIntent)
            .flatMapIterable {
                // Logged before validation, so every apply click is counted whatever its outcome.
                analyticsAdapter.logMilesInputDialogApplyButtonClick()
                val validationResult = validateInput(it, true)
                if (validationResult.isError) {
                    listOf(ValidationResult(it, validationResult))
                } else {
                    analyticsAdapter.logMilesApplySuccess()
                    listOf(
                        ApplyApproved(milesToUse = it.toMilesAmount().toInt()),
                        ValidationResult(it, validationResult)
                    )
                }
            }
        val cancelledIntent = intent(MilesInput.View::cancelButtonClickIntent)
            .doOnNext {
                analyticsAdapter.logMilesInputDialogCancelButtonClick()
            }
            .map { CancelRequested() }
        return listOf(
            mileInputChangedIntent,
            milesInputApplyClicked,
            cancelledIntent,
            clearIntent
        )
    }

    /**
     * Starts with empty input, the full price and the full profile balance.
     */
    override fun createInitialState(): MilesInput.ViewState =
        MilesInput.ViewState(
            inputText = "",
            availableMilesToPay = availableMilesToPay,
            finalPriceToPay = totalPriceToPay,
            currencyCode = "РУБ",
            milesBalance = profileMilesBalance,
            validationResult = MilesInputValidationResult.default
        )

    /**
     * Checks run in order and the first failing one decides. With balance 3000 and a limit of
     * 2000, "abc" fails the format check, "4000" fails the balance check and "2500" fails the
     * limit check. Returns the description paired with the error flag.
     */
    private fun validateInput(rawInput: String, isApplyClick: Boolean): MilesInputValidationResult {
        // Blank input counts as an error only when applying
        val validationData = if (isApplyClick && rawInput.isBlank()) {
            val errorDescription =
                resourceReader.getString(R.string.booking_checkout_miles_error_empty)
            errorDescription to true
        } else {
            // Whitespace is allowed so grouped input such as "1 000" passes.
            if (isNotOnlyDigitsAndWhitespace(rawInput)) {
                val errorDescription =
                    resourceReader.getString(R.string.booking_checkout_miles_error_wrong_format)
                errorDescription to true
            } else {
                val milesToUse = rawInput.toMilesAmount()
                if (milesToUse > profileMilesBalance) {
                    val errorDescription =
                        resourceReader.getString(R.string.booking_checkout_miles_error_negative_balance)
                    errorDescription to true
                } else {
                    val formattedMaxMiles =
                        formatMilesAmount(resourceReader, availableMilesToPay)
                    // The max-exceeded text is built even when the amount fits. The flag alone
                    // decides the error, so a valid result still carries this description.
                    val errorDescription = resourceReader.getString(
                        R.string.booking_checkout_miles_error_max_exceeded,
                        formattedMaxMiles
                    ) to (milesToUse > availableMilesToPay)
                    errorDescription
                }
            }
        }
        return MilesInputValidationResult(validationData.first, validationData.second)
    }
}

/**
 * True when any character is neither a digit nor whitespace. An empty or blank string gives false.
 */
internal fun isNotOnlyDigitsAndWhitespace(s: String): Boolean {
    return s.any { !it.isDigit() && !it.isWhitespace() }
}

/**
 * Keeps only the digits, so "1 000" gives 1000 and input with no digits gives 0. Digits that
 * overflow Long give Long.MAX_VALUE.
 */
internal fun String.toMilesAmount(): Long {
    val digits = filter { it.isDigit() }
    return if (digits.isNotEmpty()) digits.toLongOrNull() ?: Long.MAX_VALUE else 0L
}
