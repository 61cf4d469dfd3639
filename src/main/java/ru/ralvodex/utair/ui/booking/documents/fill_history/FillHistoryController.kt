/*
 * Shows a searchable list of saved document-fill history entries, with loading, content and empty
 * states and a search field placed in the toolbar. createPresenter builds the interactors and
 * router and gives the presenter the parcelable params that create stored in the arguments.
 * initializeView sets up the toolbar search field and a list adapter whose item clicks and delete
 * clicks go to the presenter. showContent either fills the adapter or switches to an empty state
 * whose message depends on whether the result was filtered. queryChanges supplies debounced search
 * text, and the keyboard is opened with the toolbar and hidden when the screen leaves.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.squareup.picasso.Picasso

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryPM
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryParams
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.showKeyboard
import ru.ralvodex.utair.ui.views.ToolbarSearchView

class FillHistoryController(args: Bundle) : BaseMvpLceController<FillHistoryPM, FillHistoryMvp.View, FillHistoryPresenter>(args), FillHistoryMvp.View {
    override val config: ControllerConfig
        get() = ControllerConfig(
            progressBarId = R.id.progressBar,
            contentViewId = R.id.recyclerView,
            emptyStateViewId = R.id.historyEmptyView
        )

    /**
     * Both delegates are assigned during view setup. onChangeStarted and queryChanges read
     * searchView, so they depend on initializeView having already run.
     */
    private var adapter by Resettable<FillHistoryListAdapter>()

    private var searchView by Resettable<ToolbarSearchView>()

    private val emptyMessageView by BindView<TextView>(R.id.emptyMessageView)

    override fun createPresenter(): FillHistoryPresenter {
        val historyRepository = appKodein.instance<DocHistoryRepository>()
        val tasksScheduler = appKodein.instance<AppTaskScheduler>()
        val docTypeTaisRepository = appKodein.instance<DocTypeTaisRepository>()
        val inputInteractor = FillHistoryInputInteractor(tasksScheduler, historyRepository,
            docTypeTaisRepository, appKodein.instance<RxUserProfile>())
        val deleteInteractor = FillHistoryDeleteInteractor(tasksScheduler, historyRepository)
        // Requires targetController to implement FillHistorySelectionTarget. create sets it that
        // way, so controllers built through create satisfy the cast.
        val router = FillHistoryRouter(this.router, targetController as FillHistorySelectionTarget)
        return FillHistoryPresenter(inputInteractor, deleteInteractor, router,
            appKodein.instance<ErrorDispatcher>("booking_binding"),
            appKodein.instance<ErrorDetailsExtractor>("booking_binding"), appKodein.instance<AppSchedulers>()).apply {
            // The key must match the one used in create, or the presenter receives no fill params.
            setFillParams(args.getParcelable("ru.ralvodex.utair.ui.history_params"))
        }
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // The keyboard is hidden only on exit changes. On entry, setupToolbar has just requested
        // it, so hiding it then would undo that request.
        if (!changeType.isEnter) {
            activityUnsafe.hideKeyboard(searchView.editText)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_fill_history, container, false)
    }

    override fun initializeView(rootView: View) {
        setupToolbar(rootView)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        adapter = FillHistoryListAdapter(appKodein.instance<Picasso>()).apply {
            itemClickAction = { presenter.onItemSelected(it) }
            deleteItemAction = { presenter.onDeleteItemClicked(it) }
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(rootView.context)
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { this.activity?.onBackPressed() }
        searchView = ToolbarSearchView(this.activity!!)
        val params = Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
            Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL).apply {
            // The 16 dp start margin is converted to pixels for the device density. For example,
            // at density 2 it becomes 32 px.
            marginStart = resources!!.dpToPx(16)
        }
        toolbar.addView(searchView, params)
        searchView.editText.showKeyboard(300)
    }

    override fun showContent(data: FillHistoryPM) {
        super.showContent(data)
        // A non-empty history replaces the adapter data. An empty one leaves the adapter holding
        // its previous items and shows the empty state instead.
        if (data.history.isNotEmpty()) {
            adapter.data = data.history
        } else {
            switchToEmptyState(data.isFiltered)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back handling is delegated to the presenter, and its result tells Conductor whether the
        // press was consumed.
        return presenter.onBackPressed()
    }

    private fun switchToEmptyState(filtered: Boolean) {
        super.switchToEmptyState()
        // An empty filtered result gets its own message, so an empty search can be told apart from
        // having no history at all.
        if (filtered) {
            emptyMessageView.setText(ru.ralvodex.utair.ui.R.string.passenger_fill_history_empty_message_filtered)
        } else {
            emptyMessageView.setText(ru.ralvodex.utair.ui.R.string.passenger_fill_history_empty_message)
        }
    }

    /**
     * Debouncing emits a query only after 500 ms without further changes. Typing "abc" quickly
     * therefore yields one "abc" rather than three separate queries.
     */
    override fun queryChanges(): Observable<String> {
        // skip the initial value emitted on subscription
        return searchView.queryChanges()
            .skip(1)
            .debounce(500, TimeUnit.MILLISECONDS)
    }

    companion object {
        fun create(params: FillHistoryParams, selectionTarget: FillHistorySelectionTarget): FillHistoryController {
            // The bundle is sized for its single entry. The same key is read back in
            // createPresenter.
            val args = Bundle(1).apply {
                putParcelable("ru.ralvodex.utair.ui.history_params", params)
            }
            val controller = FillHistoryController(args)
            // selectionTarget must also be a Controller for this cast. It becomes the target that
            // createPresenter passes to the router.
            controller.targetController = selectionTarget as Controller
            return controller
        }
    }
}
