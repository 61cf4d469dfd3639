/*
 * Turns the booking search screen's navigation requests into Activity launches. The check-in flow
 * is opened with startActivity and carries the search params in its intent. The three suggestion
 * screens and the debug booking-data screen are launched through the controller's
 * startActivityForResult, so their results go back to that controller. All three suggestion
 * launches share one request code and differ only in the category they pass.
 */
package ru.ralvodex.utair.ui.checkin.search_params

import android.app.Activity

import ru.ralvodex.utair.debugmodule_booking_data.createDebugDataActivity
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.ui.checkin.CheckinFlowActivity
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.suggestions.SuggestionsActivity

class BookingSearchParamsRouter(
    private val context: Activity,
    private val controller: BookingSearchParamsController
) : AppBaseRouter(context), BookingSearchParamsMvp.Router {

    /**
     * Started without a request code, so this launch returns no result to the search screen.
     */
    override fun openBookingViewScreen(searchParams: BookingSearchParams) {
        context.startActivity(
            CheckinFlowActivity.createBookingSearchIntent(
                context = context,
                searchParams = searchParams
            )
        )
    }

    /**
     * The current field value, which is null when unset, becomes the suggestion screen's starting
     * text.
     */
    override fun openLastNameSuggestionsScreen(initialValue: String?) {
        controller.startActivityForResult(
            SuggestionsActivity.create(
                context = context,
                category = FieldCompletion.Category.SearchLastName,
                text = initialValue
            ),
            REQUEST_CODE_COMPLETIONS
        )
    }

    /**
     * Same request code as the other suggestion launches; only the SearchFlightNumber category
     * differs.
     */
    override fun openFlightNumberSuggestionsScreen(initialValue: String?) {
        controller.startActivityForResult(
            SuggestionsActivity.create(
                context = context,
                category = FieldCompletion.Category.SearchFlightNumber,
                text = initialValue
            ),
            REQUEST_CODE_COMPLETIONS
        )
    }

    /**
     * The booking identifier is looked up under the SearchDocumentNumber category.
     */
    override fun openBookingIdentifierSuggestionsScreen(initialValue: String?) {
        controller.startActivityForResult(
            SuggestionsActivity.create(
                context = context,
                category = FieldCompletion.Category.SearchDocumentNumber,
                text = initialValue
            ),
            REQUEST_CODE_COMPLETIONS
        )
    }

    /**
     * The intent comes from the debug booking-data module, and its result is returned under
     * REQUEST_CODE_BOOKING_DATA.
     */
    override fun openBookingDataScreen() {
        controller.startActivityForResult(
            createDebugDataActivity(context),
            REQUEST_CODE_BOOKING_DATA
        )
    }

    /**
     * These two codes have to stay distinct so the controller can tell a suggestion result from a
     * booking-data result.
     */
    companion object {
        const val REQUEST_CODE_COMPLETIONS = 3001
        const val REQUEST_CODE_BOOKING_DATA = 3002
    }
}
