/*
 * Shows the user's boarding passes grouped in a list and turns taps, dialog answers and rate-app
 * callbacks into intent streams for an MVI presenter. Most one-off UI answers are pushed into
 * eventsRelay as a (key, payload) pair, and each intent method picks its own key back out with
 * filterEvents, so a key written in a callback must match the key read in its intent. New view
 * states go through a diff dispatcher that calls the render methods below. Sharing a QR code saves
 * a PNG into the cache folder before handing it to the share helper, and routing methods return
 * lambdas that start other screens only when invoked.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable

import java.io.File
import java.util.Locale

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassListInteractor
import ru.ralvodex.utair.domain.interactors.orders.RateApplicationFlagsInteractor
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.adapters.BoardingPassGroupListAdapter
import ru.ralvodex.utair.ui.drawable.CutoutDrawable
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassGroupUi
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.rate_app.RateApplication
import ru.ralvodex.utair.ui.rate_app.loggers.CheckInAnalyticsLogger
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.SnackbarQueue
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.createSendByEmailInputDialog
import ru.ralvodex.utair.ui.util.createUpgradeToBusinessScreenIntent
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.images.writeToFile
import ru.ralvodex.utair.ui.util.qrcode.renderQRCode
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.setUtairTitle
import ru.ralvodex.utair.ui.util.shareImage
import ru.ralvodex.utair.ui.util.showSnackbar
import ru.ralvodex.utair.ui.util.showUtairDialog
import ru.ralvodex.utair.ui.views.BaseDialogView
import ru.ralvodex.utair.ui.web_view.createWebViewActivityIntent

class BoardingPassListController : BaseUtairMviController<BoardingPassList.View, BoardingPassList.ViewState, BoardingPassListPresenter>(), BoardingPassList.Router, BoardingPassList.View, BoardingPassList.ViewStateRenderer, RateApplication.ResultListener {

    // region config
    override val config get() = ControllerConfig(
        0,
        R.id.scrollView
    )
    // endregion

    // region lifecycle
    private val swipeLayout               by BindView<SwipeRefreshLayout>(R.id.swipeLayout)
    /**
     * Shown only when the pass group list is empty, in place of the RecyclerView.
     */
    private val emptyViewLayout           by BindView<ViewGroup>(R.id.emptyViewLayout)
    private val emptyViewBackground       by BindView<View>(R.id.emptyViewBackground)
    private val buttonArchiveEmptyView    by BindView<View>(R.id.buttonArchiveEmptyView)
    private val buttonRefreshEmptyView    by BindView<View>(R.id.buttonRefreshEmptyView)
    /**
     * Holds one row per pass group, and each group row carries its own inner pass list (passList),
     * which the QR share path looks up.
     */
    private val passGroupRecyclerView     by BindView<RecyclerView>(R.id.passGroupRecyclerView)

    /**
     * Created once with the controller rather than in initializeView, so the items and flags it
     * holds belong to the controller's lifetime.
     */
    private val passGroupAdapter = BoardingPassGroupListAdapter()

    /**
     * Built with this controller as target, so the render methods of this class are the ones the
     * dispatcher calls.
     */
    private val renderDispatcher = ViewStateDiffDispatcher
            .Builder()
            .target(this)
            .build()

    override fun createPresenter(): BoardingPassListPresenter {
        // The analytics adapter comes from a Kodein factory keyed by UpgradeFlowName.Passes, so
        // this screen gets the adapter for the passes flow rather than a shared instance.
        val upgradeFlowName = appKodein.factory<UpgradeFlowName, UpgradeAnalyticsAdapter>()(UpgradeFlowName.Passes)
        // Passing router = this lets the presenter obtain the routeTo lambdas defined at the
        // bottom of this class; the error extractor is the binding tagged "checkin_binding".
        return BoardingPassListPresenter(
                passListInteractor = appKodein.instance<BoardingPassListInteractor>(),
                userProfileProvider = appKodein.provider<RxUserProfile>(),
                rateApplicationFlagsInteractor = appKodein.instance<RateApplicationFlagsInteractor>(),
                analyticsService = appKodein.instance<AnalyticsService>(),
                router = this,
                errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("checkin_binding"),
                upgradeAnalyticsAdapter = upgradeFlowName
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View
            = inflater.inflate(R.layout.content_boarding_pass_list_utnext, container, false)

    override fun initializeView(rootView: View) {
        swipeLayout.setOnRefreshListener {
           // Key 0 is read back by refreshIntent and mapped to true there.
           eventsRelay.accept(0 to Unit)
        }
        // Vertical, non-reversed list of pass groups.
        passGroupRecyclerView.layoutManager = LinearLayoutManager(activityUnsafe, LinearLayoutManager.VERTICAL, false)
        // The factory lambda is called by the adapter whenever it needs the rate-app panel; this
        // controller is the result listener, so its callbacks emit keys 5, 6 and 7.
        passGroupAdapter.rateAppViewFactory = {
            RateApplication.create(activityUnsafe,
                    R.string.order_list_rate_checkin,
                    this,
                    CheckInAnalyticsLogger(appKodein.instance<AnalyticsService>()))
        }
        passGroupRecyclerView.adapter = passGroupAdapter
        // No item animator, so replacing items in the adapter does not run change animations.
        passGroupRecyclerView.itemAnimator = null
    }
    // endregion

    // region UI events
    override fun refreshIntent(): Observable<Boolean> {
        // The Boolean tells the sources apart: a pull-to-refresh gives true, the refresh button on
        // the empty view gives false.
        return Observable.merge(
                eventsRelay.filterEvents<Unit>(0).map { true },
                RxView.clicks(buttonRefreshEmptyView).map(VoidToUnit).map { false }
        )
    }

    override fun passArchiveIntent(): Observable<Unit> {
        // The archive can be opened from two places: the empty-view button and the adapter's
        // archive footer.
        return Observable.merge(
                RxView.clicks(buttonArchiveEmptyView).map(VoidToUnit),
                passGroupAdapter.openArchiveClicks()
        )
    }

    override fun shareQrCodeFinishedIntent(): Observable<BoardingPassUi> {
        // Emitted by renderShareQrCodeDialog after each share attempt, whether saving the image
        // worked or not.
        return eventsRelay.filterEvents(9)
    }

    override fun rateAppRedirectedToStoreIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(5)
    }

    override fun rateAppRedirectedToFeedbackIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(6)
    }

    override fun rateAppDismissedRateConfirmIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(7)
    }

    override fun sendToEmailIntent(): Observable<BoardingPassUi> {
        return passGroupAdapter.sendToEmailClicks()
    }

    override fun sendToEmailConfirmIntent(): Observable<Pair<String, BoardingPassUi>> {
        // Payload is the entered email paired with the pass, as sent by the dialog built in
        // renderSendToEmailDialog.
        return eventsRelay.filterEvents(3)
    }

    override fun sendToEmailDeclineIntent(): Observable<BoardingPassUi> {
        return eventsRelay.filterEvents(4)
    }

    override fun openUpgradeToBusinessIntent(): Observable<BoardingPassUi> {
        return passGroupAdapter.upgradeToBusinessClicks()
    }

    override fun upgradeToBusinessDisabledMessageAcceptIntent(): Observable<BoardingPassUi> {
        // Key 14 is sent only from the positive button of the upgrade-disabled dialog and carries
        // the pass.
        return eventsRelay.filterEvents(14)
    }

    override fun upgradeToBusinessDisabledMessageDeclineIntent(): Observable<Unit> {
        // Key 13 is sent both from the negative button and from cancelling the upgrade-disabled
        // dialog.
        return eventsRelay.filterEvents(13)
    }

    override fun shareQrCodeIntent(): Observable<BoardingPassUi> {
        return passGroupAdapter.shareQrCodeClicks()
    }

    override fun cancelCheckInIntent(): Observable<BoardingPassUi> {
        return passGroupAdapter.cancelCheckInClicks()
    }

    override fun refreshPassIntent(): Observable<BoardingPassUi> = passGroupAdapter.refreshClicks()

    override fun cancelCheckInConfirmIntent(): Observable<BoardingPassUi> {
        // Keys 1 and 2 are emitted by the buttons and cancel listener of the dialog in
        // renderCheckInCancelConfirmation.
        return eventsRelay.filterEvents(1)
    }

    override fun cancelCheckInDeclineIntent(): Observable<BoardingPassUi> {
        return eventsRelay.filterEvents(2)
    }

    override fun addServicesIntent(): Observable<BoardingPassUi> {
        return passGroupAdapter.addServicesClicks()
    }

    override fun baggageRulesIntent(): Observable<Unit> {
        return passGroupAdapter.baggageRulesClicks()
    }

    /**
     * Keys 10, 11 and 12 come from snackbar dismiss callbacks in renderLceState,
     * renderCancelSuccessMessage and renderSendToEmailSuccessMessage.
     */
    override fun contentErrorMessageDismissIntent(): Observable<Unit> = eventsRelay.filterEvents(10)

    override fun cancelCheckInSuccessMessageDismissIntent(): Observable<Unit> = eventsRelay.filterEvents(11)

    override fun sendToEmailSuccessMessageDismissIntent(): Observable<Unit> = eventsRelay.filterEvents(12)
    // endregion

    // region Rate app callbacks
    override fun onUserRedirectedToPlayStoreForRating() {
        // Forwards the rate-app result into the relay so the presenter sees it through
        // rateAppRedirectedToStoreIntent.
        eventsRelay.accept(5 to Unit)
    }

    override fun onUserRedirectedToRatingFeedbackScreen() {
        eventsRelay.accept(6 to Unit)
    }

    override fun onUserDismissedRateConfirmDialog() {
        eventsRelay.accept(7 to Unit)
    }
    // endregion

    // region View state rendering
    override fun renderViewState(currentState: BoardingPassList.ViewState) {
        // Hands the new state together with the previous one to the dispatcher.
        renderDispatcher.dispatch(currentState, previousViewState)
    }

    override fun renderLceState(refreshing: Boolean, desc: ErrorViewDesc?) {
        // The refresh spinner follows the state on every render, even when an error is present.
        swipeLayout.isRefreshing = refreshing
        // The view check keeps a snackbar from being queued while the controller has no view; the
        // cast requires the host activity to implement SnackbarQueue.Provider or it throws
        // ClassCastException.
        if (desc != null && view != null) {
            val message = desc.resolveShortMessage(activityUnsafe)
            (activity as SnackbarQueue.Provider).scheduleSnackbar(message, Snackbar.LENGTH_LONG) {
                // Runs when the snackbar goes away, so the presenter can clear the error through
                // contentErrorMessageDismissIntent.
                eventsRelay.accept(10 to Unit)
            }
        }
    }

    override fun renderRateCheckInPanel(visible: Boolean) {
        if (visible) {
            passGroupAdapter.rateAppHeaderVisible = true
        } else {
            val transitionDuration = 300L
            // When the panel was visible in the previous state, hiding waits 300 ms so the
            // transition can play; with no view attached postDelayed is skipped by the safe call.
            if (previousViewState?.showRateCheckInPanel == true) {
                view?.postDelayed({ passGroupAdapter.rateAppHeaderVisible = false }, transitionDuration)
            } else {
                // hide immediately if the panel wasn't shown before
                passGroupAdapter.rateAppHeaderVisible = false
            }
        }
    }

    override fun renderArchiveLabel(passGroups: List<BoardingPassGroupUi>, visible: Boolean) {
        // The footer follows the flag alone, but the empty-view button needs both an empty list
        // and the flag: with no groups and visible = true the button shows, with any group it
        // stays hidden.
        passGroupAdapter.archiveFooterVisible = visible
        buttonArchiveEmptyView.setVisible(passGroups.isEmpty() && visible)
    }

    override fun renderPassGroups(passGroups: List<BoardingPassGroupUi>) {
        // Exactly one of the empty layout and the list is visible for a given list.
        emptyViewLayout.setVisible(passGroups.isEmpty())
        // The cutout background is built once, on the first render that finds none, and reused
        // after that.
        if (emptyViewBackground.background == null)
        emptyViewBackground.background = CutoutDrawable(resourcesUnsafe, cornerRadius = resourcesUnsafe.dpToPxF(8)).apply { alpha = 96 }
        passGroupRecyclerView.setVisible(passGroups.isNotEmpty())
        passGroupAdapter.items = passGroups
    }

    override fun renderDisabledPassActions(disabledActionsItems: Set<BoardingPassUi>) {
        // The adapter is given the set of passes whose actions are disabled.
        passGroupAdapter.disabledActionItems = disabledActionsItems
    }

    override fun renderCheckInCancelConfirmation(boardingPass: BoardingPassUi?, infantName: String?) {
        // A null pass means no confirmation is pending, so nothing is shown.
        var ui = boardingPass ?: return
        // An infant name selects the message variant that names the infant.
        val message = if (infantName != null)
            resourcesUnsafe.getString(R.string.boarding_pass_cancel_dialog_message_infant, infantName)
        else
            resourcesUnsafe.getString(R.string.boarding_pass_cancel_dialog_message)

        AlertDialog.Builder(activityUnsafe).setUtairTitle(R.string.boarding_pass_cancel_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.boarding_pass_cancel_dialog_positive) { _, _ ->
                    eventsRelay.accept(2 to ui)
                }
                .setNegativeButton(R.string.boarding_pass_cancel_dialog_negative) { _, _ ->
                    eventsRelay.accept(1 to ui)
                }
                .setOnCancelListener {
                    // Dismissing the dialog without a button emits key 2, the same key
                    // cancelCheckInDeclineIntent reads.
                    eventsRelay.accept(2 to ui)
                }
                .show()
    }

    override fun renderUpgradeDisabledDialog(ui: BoardingPassUi?) {
        // Without upgrade details there is no title or text to show, so the dialog is skipped.
        if (ui == null || ui.upgrade == null)
            return
        // The dialog content is built inside the lambda from the pass's upgrade title and text.
        activityUnsafe.showUtairDialog(onCancelClickAction = { eventsRelay.accept(13 to Unit) }) { alert ->
            BaseDialogView(activityUnsafe)
                    .withTitle(ui.upgrade.title)
                    .withMessage(ui.upgrade.text)
                    .withPositiveButton(alert.context.getString(R.string.boarding_pass_upgrade_disabled_positive)) {
                        eventsRelay.accept(14 to ui)
                        // Each button emits its event first and then closes the dialog itself.
                        alert.dismiss()
                    }
                    .withNegativeButton(alert.context.getString(R.string.boarding_pass_upgrade_disabled_negative)) {
                        eventsRelay.accept(13 to Unit)
                        alert.dismiss()
                    }
        }
    }

    override fun renderSendToEmailDialog(boardingPass: BoardingPassUi?, initialEmail: String?) {
        // A null pass means no email dialog is requested.
        val ui = boardingPass ?: return

        // The dialog opens with initialEmail prefilled; sending emits key 3 with the email and
        // pass, cancelling emits key 4 with the pass.
        val dialog = createSendByEmailInputDialog(activityUnsafe,
                titleRes = R.string.send_by_email_title,
                sendAction = { email -> eventsRelay.accept(3 to (email to ui)) },
                cancelAction = { eventsRelay.accept(4 to ui) },
                defaultEmail = initialEmail
        )
        dialog.show()
    }

    override fun renderShareQrCodeDialog(boardingPass: BoardingPassUi?) {
        val ui = boardingPass ?: return
        // Without a barcode there is nothing to render, and no finish event (key 9) is sent
        // either.
        if (ui.barcode != null) {
            // The pass's group is looked up in the previous view state, so a pass missing from
            // that state leaves passGroup null.
            val passGroup = previousViewState?.passGroups?.find { it.passes?.contains(ui) == true }
            // The group row's view holder is null when that row is not laid out on screen.
            val passViewHolder = passGroupRecyclerView
                    .findViewHolderForAdapterPosition(passGroupAdapter.getAdapterPosition(passGroup))
                    as? BoardingPassGroupListAdapter.ItemViewHolder
            // Example: a pass that is the third in its group gives index 2; a missing group or
            // pass gives -1.
            val positionInPassList = passGroup?.passes?.indexOf(ui) ?: -1
            try {
                // The index is -1 when the pass or its group is not found in the previous state;
                // that, or a group row off screen, falls back to drawing the QR code alone.
                val imageFile = if (positionInPassList != -1 && passViewHolder != null) {
                    // A pass row off screen throws here inside the try, so it ends in the error
                    // snackbar instead of a crash.
                    saveQrCodeViewImageFile(activityUnsafe, passViewHolder.passList.findViewHolderForAdapterPosition(positionInPassList)!!.itemView)
                } else {
                    // Draws the barcode on its own at the size given here, then centers it on a
                    // white bitmap as large as the list.
                    val qrCode = renderQRCode(resourcesUnsafe, ui.barcode, size = 20)
                    saveQrCodeImageFile(activityUnsafe, qrCode, passGroupRecyclerView.width, passGroupRecyclerView.height)
                }
                // Share runs only after the image file has been written.
                shareImage(imageFile, activityUnsafe)

            } catch (e: Exception) {
                // Any exception from drawing, saving or sharing ends here and shows the save-error
                // snackbar.
                val snackbar = Snackbar.make(view!!, R.string.boarding_pass_share_qr_save_error, Snackbar.LENGTH_LONG)
                showSnackbar(snackbar)
            }
            // Sent after both success and failure, so the presenter always learns that the share
            // attempt ended.
            eventsRelay.accept(9 to ui)
        }
    }

    override fun renderCancelSuccessMessage(visible: Boolean) {
        // Only a true flag queues the snackbar; its dismiss callback emits key 11.
        if (visible) {
            (activity as SnackbarQueue.Provider).scheduleSnackbar(R.string.boarding_pass_cancel_success, Snackbar.LENGTH_LONG) {
                eventsRelay.accept(11 to Unit)
            }
        }
    }

    override fun renderSendToEmailSuccessMessage(visible: Boolean) {
        // Only a true flag queues the snackbar; its dismiss callback emits key 12.
        if (visible) {
            (activity as SnackbarQueue.Provider).scheduleSnackbar(R.string.boarding_pass_email_send_success, Snackbar.LENGTH_LONG) {
                eventsRelay.accept(12 to Unit)
            }
        }
    }

    override fun renderChangedGateNumbers(changedGateNumbers: Map<String, String?>) {
        var message: String? = null
        // One changed entry names the flight (the map key) and its new gate; a null gate value
        // picks the "removed" text instead.
        if (changedGateNumbers.size == 1) {
            val changed = changedGateNumbers.entries.first()
            val flightNumber = changed.key
            val newGate = changed.value
            message = if (newGate != null) {
                resourcesUnsafe.getString(R.string.order_list_gate_was_changed_message, flightNumber, newGate)
            } else {
                resourcesUnsafe.getString(R.string.order_list_gate_was_removed, flightNumber)
            }
        } else if (changedGateNumbers.size > 1) {
            // Two or more changes give one generic message; an empty map leaves message null and
            // no snackbar is queued.
            message = resourcesUnsafe.getString(R.string.order_list_several_gate_was_changed_message)
        }
        if (message != null)
            (activity as SnackbarQueue.Provider).scheduleSnackbar(message, Snackbar.LENGTH_LONG)
    }

    //endregion

    private fun saveQrCodeViewImageFile(context: Context, view: View): File {
        // The bitmap matches the row's current size; a row with zero width or height makes
        // createBitmap throw, which the caller's try catches.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // ARGB_8888 with a transparent fill keeps areas the row does not paint transparent in the
        // PNG.
        canvas.drawColor(Color.TRANSPARENT)
        view.draw(canvas)
        return saveBitmapToFile(context, bitmap)
    }

    private fun saveQrCodeImageFile(context: Context, bitmap: Bitmap, width: Int, height: Int): File {
        // use background for cached qr image
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)

        // translate canvas so that qr will be rendered in center
        canvas.translate(((width - bitmap.width).toFloat()) / 2, ((height - bitmap.height).toFloat()) / 2)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return saveBitmapToFile(context, newBitmap)
    }

    private fun saveBitmapToFile(context: Context, bitmap: Bitmap): File {
        val folder = getQrCodeFolder(context)
        // mkdirs creates the images folder on first use and does nothing when it already exists.
        folder.mkdirs()

        // The name is built from the current time to the second, so two shares within the same
        // second map to the same file.
        val fileNameFormatter = DateTimeFormatter.ofPattern("'qrcode'-yyyy-MM-dd-HHmmss.'png'", Locale.US)
        val time = LocalDateTime.now().format(fileNameFormatter)

        val file = File(folder, time)
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.writeToFile(file, Bitmap.CompressFormat.PNG, 100)
        return file
    }

    /**
     * Images live in an "images" folder under the app's cache directory.
     */
    private fun getQrCodeFolder(context: Context): File = File(context.cacheDir, "images")

    //region routing
    override fun routeToPassArchive(): () -> Unit = {
        val orderArchiveActivityClass = Class.forName("ru.ralvodex.utair.ui.order_archive.OrderArchiveActivity") as Class<AppCompatActivity>
        val intent = Intent(activityUnsafe, orderArchiveActivityClass)
        activityUnsafe.startActivity(intent)
    }

    /**
     * Opens the baggage rules page in the in-app web view with the desktop user agent; the lambda
     * does nothing until the presenter invokes it.
     */
    override fun routeToBaggageRules(): () -> Unit = {
        val intent = createWebViewActivityIntent(
                context = activityUnsafe,
                title = ru.ralvodex.utair.ui.profile.R.string.utair_rules_title,
                link = "https://www.airline.example/information/transport-regulations/#perevozka-bagazha-i-ruchnoy-kladi",
                useDesktopUserAgent = true
        )
        activityUnsafe.startActivity(intent)
    }

    /**
     * The target activity is loaded by class name when the lambda runs, and a missing class throws
     * ClassNotFoundException at that point; the extras pass the order id, rloc and a flag marking
     * the boarding pass screen as the source.
     */
    override fun routeToServiceListScreen(orderDescriptor: OrderDescriptor): () -> Unit = {
        val orderServicesActivityClass = Class.forName("ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesFlowActivity") as Class<AppCompatActivity>
        val intent = Intent(activityUnsafe, orderServicesActivityClass)
        intent.putExtra("ru.ralvodex.utair.ui.order_id", orderDescriptor.orderId)
        intent.putExtra("ru.ralvodex.utair.ui.rloc", orderDescriptor.rloc)
        intent.putExtra("ru.ralvodex.utair.ui.from_boarding_pass", true)
        activityUnsafe.startActivity(intent)
    }

    /**
     * The intent is built from the given params only when the returned lambda is invoked.
     */
    override fun routeToUpgradeToBusinessScreen(params: UpgradeToBusinessParamsUM): () -> Unit = {
        val intent = createUpgradeToBusinessScreenIntent(activityUnsafe, params)
        activityUnsafe.startActivity(intent)
    }
    //endregion
}
