/*
 * Shows the user's profile screen: a collapsing app bar with the avatar, a status card header and
 * a list of miles operations, wired as an MVI controller. The presenter built in createPresenter
 * consumes the two relay streams, avatar picks and pull-to-refresh requests, and pushes ViewState
 * objects back into renderViewState. initializeView must run before any render, because it
 * inflates the list headers and assigns the header view fields that rendering reads. The avatar
 * pick flow runs from the add button through the storage permission check and the image picker,
 * then comes back through onActivityResult into imageSelectedRelay.
 */
package ru.ralvodex.utair.ui.profile.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import io.reactivex.Observable

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.profile.StatusCardInfo
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.getSmallIconRes
import ru.ralvodex.utair.ui.profile.ProfileViewStatusCardActivity
import ru.ralvodex.utair.ui.profile.edit.ProfileEditFlowActivity
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.formatMilesAmount
import ru.ralvodex.utair.ui.util.hasHandler
import ru.ralvodex.utair.ui.util.openLink
import ru.ralvodex.utair.ui.util.images.DefaultImageStorageHelper
import ru.ralvodex.utair.ui.util.permissions.Permissions

import timber.log.Timber

class ProfileMainController : BaseUtairMviController<ProfileMain.View, ProfileMain.ViewState, ProfileMainPresenter>(),
    ProfileMain.View {
    /**
     * A new config object is built on each read; the ids name the progress bar, the list as main
     * content, the app bar as extra content and the container used for error display.
     */
    override val config: ControllerConfig get() = ControllerConfig(
        progressBarId = R.id.progressBar,
        contentViewId = R.id.recyclerView,
        additionalContentViewIds = intArrayOf(
            R.id.appbarLayout
        ),
        errorContainerViewId = R.id.contentLayout
    )
    /**
     * Nullable so onDestroyView can drop it; renderViewState uses a safe call, so list updates
     * after that are skipped.
     */
    private var operationsAdapter: ProfileOperationsAdapter? = null
    private val swipeToRefreshView: SwipeRefreshLayout by BindView(R.id.swipeToRefreshView)
    private val profileAvatarView: ImageView by BindView(R.id.profileAvatarView)
    private val addAvatarButton: View by BindView(R.id.addAvatarButton)
    private val editProfileButton: View by BindView(R.id.editProfileButton)
    private val recyclerView: RecyclerView by BindView(R.id.recyclerView)
    private val progressBarAvatar: ProgressBar by BindView(R.id.progressBarAvatar)
    private var statusCardHeaderView: ViewGroup by Resettable()
    private var operationsHeaderTitleView: View by Resettable()
    private var statusCardClickProxy: View by Resettable()
    private var statusCardIconView: ImageView by Resettable()
    private var statusCardTitleView: TextView by Resettable()
    private var milesInfoView: TextView by Resettable()
    private var familyMilesInfoView: TextView by Resettable()
    private var statusCardFamilyClickProxy: View by Resettable()
    private var picasso: Picasso by Resettable()
    /**
     * PublishRelay replays nothing, so a pick or refresh emitted while no presenter is subscribed
     * is lost.
     */
    private val imageSelectedRelay: PublishRelay<Uri> = PublishRelay.create()
    private val refreshRelay: PublishRelay<Unit> = PublishRelay.create()

    /**
     * Gets the profile source and a tagged error extractor from the app Kodein container, and
     * builds the image helper on the current activity, so an activity must be attached here.
     */
    override fun createPresenter(): ProfileMainPresenter {
        val imageStorageHelper = DefaultImageStorageHelper(activityUnsafe)
        val profile: RxUserProfile = appKodein.instance()
        val errorExtractor: ErrorDetailsExtractor = appKodein.instance(tag = "profile_binding")

        return ProfileMainPresenter(profile, imageStorageHelper, errorExtractor)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_profile_main, container, false)
    }

    /**
     * Order matters: picasso and the header views are set up here before renderViewState touches
     * them, and the swipe offset is fixed only after the first layout pass.
     */
    override fun initializeView(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        val appBarLayout = rootView.findViewById<AppBarLayout>(R.id.appbarLayout)
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })

        picasso = appKodein.instance()

        operationsAdapter = ProfileOperationsAdapter()
        recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
        // Headers are attached to the adapter before it is installed, so the status card and
        // operations title sit above the transaction rows.
        recyclerView.adapter = operationsAdapter!!.apply {
            appendAdapterHeaders(this)
        }

        addAvatarButton.setDebouncingOnClickListener { requestStorageReadPermission() }

        progressBarAvatar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

        editProfileButton.setDebouncingOnClickListener {
            val intent = Intent(activityUnsafe, ProfileEditFlowActivity::class.java)
            startActivity(intent)
        }

        swipeToRefreshView.setOnRefreshListener {
            // Only signals the presenter; the spinner is stopped later by renderViewState when
            // showRefreshIndicator turns false.
            refreshRelay.accept(Unit)
        }

        updateSwipeToRefreshOffset(toolbar)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        operationsAdapter = null
    }

    // shifts the refresh indicator below the toolbar once its height is known
    private fun updateSwipeToRefreshOffset(toolbar: Toolbar) {
        toolbar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the offset is added only once and not
                // again on every later layout.
                toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val toolbarHeight = toolbar.height
                val defaultOffsetStart = swipeToRefreshView.progressViewStartOffset
                val defaultOffsetEnd = swipeToRefreshView.progressViewEndOffset
                // Example: a 56 px toolbar with default offsets 10 and 74 moves the indicator
                // range to 66 to 130.
                swipeToRefreshView.setProgressViewOffset(false, toolbarHeight + defaultOffsetStart,
                    toolbarHeight + defaultOffsetEnd)
            }
        })
    }

    private fun appendAdapterHeaders(adapter: ListAdapter<*, *>) {
        // Inflated with recyclerView as parent for layout params but not attached, since the
        // adapter places it as a header.
        statusCardHeaderView = activityUnsafe.layoutInflater.inflate(R.layout.header_profile_main_status_card, recyclerView, false) as ViewGroup
        statusCardClickProxy = statusCardHeaderView.findViewById(R.id.statusCardClickProxy)
        statusCardIconView = statusCardHeaderView.findViewById(R.id.statusCardImage)
        statusCardTitleView = statusCardHeaderView.findViewById(R.id.statusTitle)
        milesInfoView = statusCardHeaderView.findViewById(R.id.milesInfo)
        familyMilesInfoView = statusCardHeaderView.findViewById(R.id.familyMilesInfo)
        statusCardFamilyClickProxy = statusCardHeaderView.findViewById(R.id.statusCardFamilyClickProxy)
        statusCardClickProxy.setDebouncingOnClickListener {
            routeToStatusCardViewScreen()
        }
        statusCardFamilyClickProxy.setDebouncingOnClickListener {
            routeToStatusCardFamilyViewScreen()
        }
        // The adapter receives a lambda returning the same view instance each time, not a fresh
        // inflation.
        adapter.addHeaderView { statusCardHeaderView }

        operationsHeaderTitleView = activityUnsafe.layoutInflater.inflate(R.layout.header_profile_main_operations, recyclerView, false)
        adapter.addHeaderView { operationsHeaderTitleView }
    }

    // fades the header buttons while the app bar collapses
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is 0 when expanded and negative while collapsing; with totalScrollRange
        // 200 and offset -50 the avatar button gets alpha 0.5, reaching 0 at halfway, while the
        // edit button gets 0.75.
        addAvatarButton.alpha = 1f - (-verticalOffset) / ((appBarLayout.totalScrollRange / 2).toFloat())
        editProfileButton.alpha = 1f - (-verticalOffset) / (appBarLayout.totalScrollRange.toFloat())
        // Refresh is allowed only when the bar is fully expanded, but stays enabled while a
        // refresh is already running so it is not cut off by scrolling.
        swipeToRefreshView.isEnabled = swipeToRefreshView.isRefreshing || verticalOffset == 0
    }

    private fun requestStorageReadPermission() {
        // Runtime permission requests exist from API 23; older devices hold the permission from
        // install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Permissions.from(activityUnsafe)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onUIThread()
                .andFallback(Runnable { onStorageReadPermissionDenied() })
                .run(Runnable { onStorageReadPermissionGranted() })
        } else {
            onStorageReadPermissionGranted()
        }
    }

    private fun onStorageReadPermissionGranted() {
        selectNewImage()
    }

    private fun onStorageReadPermissionDenied() {
        Timber.e("read external storage permission denied")
        showErrorSnackbar(Snackbar.make(view!!, R.string.profile_fill_avatar_permission_not_granted, Snackbar.LENGTH_SHORT))
    }

    /**
     * Requests images from the external media store; the result comes back through
     * onActivityResult under the same request code.
     */
    private fun selectNewImage() {
        @Suppress("DEPRECATION")
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
        }
        if (hasHandler(activityUnsafe, intent)) {
            // This request code must match the one handled in onActivityResult, or the picked
            // image is never emitted.
            startActivityForResult(intent, 2001)
        } else {
            Toast.makeText(activityUnsafe, R.string.link_open_error, Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2001 -> {
                // Nothing is emitted when the picker is cancelled or returns no image uri.
                // Inside apply, data is the intent's Uri.
                data?.takeIf { resultCode == Activity.RESULT_OK }?.apply {
                    this.data?.let { imageSelectedRelay.accept(it) }
                }
            }
        }
    }

    override fun avatarImageSelectedIntent(): Observable<Uri> = imageSelectedRelay

    override fun refreshIntent(): Observable<Unit> = refreshRelay

    /**
     * Runs for every new state; snackbars fire whenever the error flags are set in the state being
     * rendered.
     */
    override fun renderViewState(currentState: ProfileMain.ViewState) {
        errorViewHelper.switchState(currentState.showProgressBar, currentState.contentLoadingError)
        // INVISIBLE rather than GONE keeps the list's layout space while loading.
        recyclerView.visibility = if (currentState.showProgressBar) View.INVISIBLE else View.VISIBLE
        if (!currentState.showRefreshIndicator) {
            swipeToRefreshView.isRefreshing = false
        }

        if (currentState.showRefreshError) {
            showRefreshErrorMessage(false)
        }

        if (currentState.showRefreshNoNetworkError) {
            showRefreshErrorMessage(true)
        }

        renderStatusCardInfo(currentState.statusCard)

        renderAvatar(currentState)

        // The list is rebuilt only on the first render or when the transaction list differs from
        // the previous state; the operations title is hidden when the list is empty.
        if (previousViewState == null || currentState.milesTransactions != previousViewState!!.milesTransactions) {
            operationsHeaderTitleView.setVisible(!currentState.milesTransactions.isEmpty())
            operationsAdapter?.data = currentState.milesTransactions
        }
    }

    private fun renderAvatar(state: ProfileMain.ViewState) {
        // Reloads only when the update timestamp changes. On the first render the previous value
        // is null, so a state whose timestamp is also null loads nothing.
        val needUpdateAvatar = previousViewState?.profileUpdatedAt != state.profileUpdatedAt
        if (needUpdateAvatar) {
            if (state.avatarUrl != null) {
                // Memory cache is skipped on both read and write, so a new avatar at the same URL
                // is fetched again instead of showing a stale bitmap.
                picasso.load(state.avatarUrl)
                    .noPlaceholder()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(profileAvatarView)
            } else {
                profileAvatarView.setImageResource(R.drawable.img_profile_photo_placeholder)
            }
        }

        progressBarAvatar.setVisible(state.showAvatarProgressBar)
        // The add button appears only when there is no avatar and no upload is in progress.
        addAvatarButton.setVisible(state.avatarUrl == null && !state.showAvatarProgressBar)

        if (state.avatarUploadError != null) {
            showErrorSnackbar(Snackbar.make(view!!, R.string.profile_main_avatar_update_error, Snackbar.LENGTH_LONG))
        }
    }

    private fun renderStatusCardInfo(info: StatusCardInfo) {
        // With no level the icon keeps whatever image it already had; only the title falls back to
        // the unknown-level string.
        if (info.level != null) {
            statusCardIconView.setImageResource(info.level!!.getSmallIconRes())
        }
        val statusTitle = info.level?.title ?: resourcesUnsafe.getString(R.string.profile_main_unknown_status_card_level)
        statusCardTitleView.text = statusTitle

        milesInfoView.text = formatMilesAmount(resourcesUnsafe, info.miles)
        // With zero family miles the text is left as it was; the tagged views holding it are
        // hidden below instead.
        if (info.familyMiles > 0) {
            familyMilesInfoView.text = formatMilesAmount(resourcesUnsafe, info.familyMiles)
        }
        // header children tagged "family_miles" are shown only when family miles exist
        val isFamilyVisible = info.familyMiles > 0
        val childCount = statusCardHeaderView.childCount
        for (i in 0 until childCount) {
            val childAt = statusCardHeaderView.getChildAt(i)
            if (childAt.tag == "family_miles") {
                childAt.visibility = if (isFamilyVisible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Both status card routes are reached only through the header click proxies set up in
     * appendAdapterHeaders.
     */
    private fun routeToStatusCardViewScreen() {
        val intent = Intent(activityUnsafe, ProfileViewStatusCardActivity::class.java)
        startActivity(intent)
    }

    private fun routeToStatusCardFamilyViewScreen() {
        openLink(activityUnsafe, "https://www.airline.example/status/about/")
    }

    /**
     * true selects the no-connection message, false the generic refresh failure message.
     */
    private fun showRefreshErrorMessage(noConnection: Boolean) {
        val messageId = if (noConnection) R.string.error_no_connection_title else R.string.error_profile_load_refresh
        showErrorSnackbar(Snackbar.make(view!!, messageId, Snackbar.LENGTH_LONG))
    }

}
