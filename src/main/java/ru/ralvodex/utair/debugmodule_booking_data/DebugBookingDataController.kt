/*
 * Shows a filterable debug list of bookings grouped by order type and returns the chosen booking
 * to the calling activity. User taps are pushed into eventsRelay as pairs: tag 0 carries a group's
 * order type and tag 1 carries chosen search parameters. The intent methods read these back by tag
 * and pair them with changes in the filter field. View states are rendered by diffing their items
 * into the adapter. initializeView must run before setFilterIntent, because the filter field is
 * only looked up there.
 */
package ru.ralvodex.utair.debugmodule_booking_data

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.Observable

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.checkin.ExtraSearchParams
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.isVisible
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter

class DebugBookingDataController :
        BaseUtairMviController<DebugBookingData.View, DebugBookingData.ViewState, DebugBookingDataPresenter>(),
        DebugBookingData.Router,
        DebugBookingData.View {

    /**
     * Created in initializeView; while it is still null, renderViewState does nothing.
     */
    private var adapter: DisplayableItemsAdapter? = null
    private var filterEditText: EditText? = null
    override val config: ControllerConfig
        get() = ControllerConfig(contentViewId = R.id.contentLayout)

    override fun createPresenter() = DebugBookingDataPresenter(appKodein.instance(), this)

    override fun initializeView(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = activityUnsafe.resources
                .getString(R.string.debug_booking_data_controller_booking)
        toolbar.setNavigationOnClickListener { _ -> activityUnsafe.onBackPressed() }
        toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)

        filterEditText = rootView.findViewById(R.id.filter)
        val box = rootView.findViewById<CheckBox>(R.id.useTestBookingParamsChBx)

        val fullTestBookingParams = rootView.findViewById<View>(R.id.fullTestBookingParams)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)

        val moreButton = rootView.findViewById<View>(R.id.moreButton)
        val replacementData = rootView.findViewById<View>(R.id.replacementData)

        recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
        // Toggles the replacement data section together with the test booking button
        moreButton.setOnClickListener { _ ->
            val visible = replacementData.isVisible()
            // Both views take the inverse of replacementData's current state: if it is visible,
            // both are hidden, and if it is hidden, both are shown.
            replacementData.setVisible(!visible)
            fullTestBookingParams.setVisible(!visible)
        }

        adapter = DisplayableItemsAdapter(
                DebugBookingDataGroupDelegate { orderType -> eventsRelay.accept(0 to orderType) },
                DebugBookingDataItemDelegate { lastName, flightNumber, rloc ->
                    val lastName2 = if (box.isChecked) "ТестЗавтра" else lastName
                    val rloc2 = if (box.isChecked) "ut0000" else rloc.cuttedRloc()
                    val extraSearchParams = ExtraSearchParams(flightNumber, rloc2, lastName2)
                    eventsRelay.accept(1 to extraSearchParams)
                }
        )
        recyclerView.adapter = adapter

        fullTestBookingParams.setOnClickListener {
            // Sends a fixed flight number, reference and last name, ignoring both the checkbox and
            // the list.
            val extraSearchParams = ExtraSearchParams("803", "ut0000", "ТестЗавтра")
            eventsRelay.accept(1 to extraSearchParams)
        }
    }

    override fun renderViewState(currentState: DebugBookingData.ViewState) {
        adapter?.setDiffedContent(currentState.displayableItems)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(
                R.layout.content_debug_list_check_in_data_controller,
                container,
                false)
    }

    override fun groupExpandChangeIntent(): Observable<String> = eventsRelay.filterEvents(0)

    override fun bookingSelectedIntent(): Observable<ExtraSearchParams> = eventsRelay.filterEvents(1)

    /**
     * Emits the filter text as a String on every change; it needs filterEditText to have been set
     * by initializeView.
     */
    override fun setFilterIntent(): Observable<String> = filterEditText!!.textChanges()
            .map(CharSequence::toString)

    /**
     * Returns the action instead of running it, so the result is set under "extra_search_params"
     * and the activity finished only when the returned lambda is invoked.
     */
    override fun returnWithResult(params: ExtraSearchParams): () -> Unit = {
        val intent = Intent()
        intent.putExtra("extra_search_params", params)
        activityUnsafe.setResult(Activity.RESULT_OK, intent)
        activityUnsafe.finish()
    }

    // Keeps only the part of the booking reference before the first "/"
    private fun String.cuttedRloc(): String {
        // For example, "ABC123/1" yields "ABC123", and a reference with no slash comes back
        // unchanged.
        return split("/")[0]
    }

}
