/*
 * Hosts the personal-data editing screen. It inflates the layout and turns taps, switch toggles,
 * permission outcomes and activity results into the Observable intents declared by
 * ProfileEditPersonalData.View. It then draws each ViewState it receives onto text views, the
 * avatar, a reusable progress dialog, lazily built confirmation panels and alerts. Actions without
 * a widget of their own travel as integer-coded events on the shared eventsRelay, or through two
 * PublishRelays fed from onActivityResult. Rendering caches isProfileEditsAllowed, which the four
 * edit buttons and the news switch read synchronously before acting. Dialogs and panel references
 * created here are released in onDestroyView, and navigation methods return lambdas that act only
 * when invoked.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.Snackbar
import android.support.v7.widget.SwitchCompat
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.github.salomonbrys.kodein.TypeReference
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.Alerter
import io.reactivex.Observable
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.profile.ProfileAuthFlowActivity
import ru.ralvodex.utair.ui.profile.ProfileSessionHelper
import ru.ralvodex.utair.ui.profile.getConsensusMessage
import ru.ralvodex.utair.ui.profile.routeToMainAppScreen
import ru.ralvodex.utair.ui.profile.edit.change_email.ProfileEditChangeEmailController
import ru.ralvodex.utair.ui.profile.edit.change_initials.ProfileEditChangeInitialsController
import ru.ralvodex.utair.ui.profile.edit.change_phone.ProfileEditChangePhoneController
import ru.ralvodex.utair.ui.profile.views.DeleteAccountBottomSheet
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.hasHandler
import ru.ralvodex.utair.ui.util.pushControllerVertical
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.images.DefaultImageStorageHelper
import ru.ralvodex.utair.ui.util.permissions.Permissions
import ru.ralvodex.utair.ui.web_view.createWebViewActivityIntent
import ru.ralvodex.utair.ui.profile.R
import timber.log.Timber

/**
 * Event codes are paired with Unit and pushed onto eventsRelay. filterEvents then splits that
 * single relay back into the separate delete, delete-fail-skipped and not-filled-skipped intents.
 */
private const val EVENT_DELETE_PROFILE = 0
private const val EVENT_DELETE_FAIL_MESSAGE_SKIPPED = 1
private const val EVENT_PERSONAL_DATA_NOT_FILLED_MESSAGE_SKIPPED = 2

class ProfileEditPersonalDataController :
    BaseUtairMviController<ProfileEditPersonalData.View, ProfileEditPersonalData.ViewState, ProfileEditPersonalDataPresenter>(),
    ProfileEditPersonalData.Router,
    ProfileEditPersonalData.View {

    override val config: ControllerConfig
        get() = ControllerConfig(0, R.id.contentView)

    /**
     * Created on first use by showProgressDialog and reused for both the logout and the delete
     * messages. It is cleared in onDestroyView so a later view builds a fresh one.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds only the most recent Alerter alert, because each showAlert overwrites it.
     * onDestroyView hides just that latest one.
     */
    private var alert: Alert? = null

    private val avatarView: ImageView by BindView(R.id.avatarView)
    private val lastNameView: TextView by BindView(R.id.lastNameView)
    private val firstNameView: TextView by BindView(R.id.firstNameView)
    private val birthdayView: TextView by BindView(R.id.birthdayView)
    private val genderView: TextView by BindView(R.id.genderView)
    private val emailLabelView: TextView by BindView(R.id.emailLabelView)
    private val emailView: TextView by BindView(R.id.emailView)
    private val phoneLabelView: TextView by BindView(R.id.phoneLabelView)
    private val phoneView: TextView by BindView(R.id.phoneView)
    private val subscribeNewsView: SwitchCompat by BindView(R.id.subscribeNewsView)
    private val confirmPanelsContainer: ViewGroup by BindView(R.id.confirmPanelsContainer)
    private val progressBarAvatar: ProgressBar by BindView(R.id.progressBarAvatar)
    private val addAvatarButton: View by BindView(R.id.addAvatarButton)
    private val editInitialsButton: View by BindView(R.id.editInitialsButton)
    private val editPhoneButton: View by BindView(R.id.editPhoneButton)
    private val editEmailButton: View by BindView(R.id.editEmailButton)
    private val logoutButton: View by BindView(R.id.logoutButton)
    private val consensusCheck: View by BindView(R.id.consensusCheck)

    private var picasso: Picasso by Resettable()
    /**
     * These panels are inflated only when a state first requires them, then kept so later states
     * can hide them. They are nulled on view destruction so they are rebuilt for the next view.
     */
    private var confirmPhonePanel: View? = null
    private var confirmEmailPanel: View? = null
    private var fillProfilePanel: View? = null

    /**
     * A copy of the last rendered state's flag, read directly by the click handlers. It is true
     * before the first render and is reset to true in onDestroyView.
     */
    private var isProfileEditsAllowed: Boolean = true

    internal var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * PublishRelay replays nothing, so an image Uri or phone confirmation accepted while no one is
     * subscribed is dropped.
     */
    private val imageSelectedRelay = PublishRelay.create<Uri>()
    private val phoneChangeConfirmRelay = PublishRelay.create<Unit>()

    /**
     * Resolves dependencies from Kodein by type; only ErrorDetailsExtractor is looked up under the
     * "profile_binding" tag. The controller passes itself as router, and the image storage helper
     * is bound to the current activity.
     */
    override fun createPresenter(): ProfileEditPersonalDataPresenter {
        val  profile: RxUserProfile = appKodein.kodein.Instance(
            object : TypeReference<RxUserProfile>() {}, null)
        val errorDetailsExtractor: ErrorDetailsExtractor =
            appKodein.kodein.Instance(object : TypeReference<ErrorDetailsExtractor>() {}, "profile_binding")
        val profileSessionHelper: ProfileSessionHelper = appKodein.kodein.Instance(object :
            TypeReference<ProfileSessionHelper>() {}, null)
        return ProfileEditPersonalDataPresenter(
            flowEventInteractor = appKodein.kodein.Instance(object :
                TypeReference<FlowEventInteractor>() {}, null),
            userProfile = profile,
            profileSessionHelper = profileSessionHelper,
            router = this,
            imageStorageHelper = DefaultImageStorageHelper(activityUnsafe),
            errorDetailsExtractor = errorDetailsExtractor
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(
            R.layout.content_profile_edit_personal_data,
            container,
            false
        )
    }

    /**
     * Besides dismissing dialogs, this drops the panel references, so ensure*PanelCreated inflates
     * new panels into the next view hierarchy instead of reusing detached ones.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        alert?.hide()
        progressDialog?.dismiss()
        progressDialog = null
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
        confirmPhonePanel = null
        confirmEmailPanel = null
        fillProfilePanel = null
        isProfileEditsAllowed = true
    }

    /**
     * Sets up the consensus text, the delete bottom sheet, Picasso and the edit buttons. Each edit
     * button first checks the cached edit gate and shows a toast instead of acting when edits are
     * disallowed.
     */
    override fun initializeView(rootView: View) {
        rootView.findViewById<TextView>(R.id.consensusText)
            .apply {
                val consensusText = activityUnsafe.getString(R.string.profile_signup_consensus_message)
                val linkedParts = mapOf(
                    activityUnsafe.getString(R.string.profile_signup_consensus_linked_part_condition) to "https://www.airline.example/about/politics/#personal-data-policy",
                    activityUnsafe.getString(R.string.profile_signup_linked_part_consensuns) to "https://www.airline.example/about/politics/#personal-data-consent"
                )
                // Each linked substring maps to its target, and tapping a link invokes the lambda
                // from routeToLink for that target.
                text = getConsensusMessage(consensusText, linkedParts) { routeToLink(it)() }
                // Without LinkMovementMethod the spans in the consensus text would not receive
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        consensusCheck.setOnClickListener {
            // The first callback only closes the sheet. The second emits the delete-profile event
            // before closing it.
            bottomSheetDialog = DeleteAccountBottomSheet.create(activityUnsafe,
                {
                    onSaveConsensus()
                },
                {
                    onDeleteClicked()
                })
            bottomSheetDialog?.show()
        }

        picasso = appKodein.kodein.Instance(object :
            TypeReference<Picasso>() {}, null)

        progressBarAvatar.indeterminateDrawable.setColorFilter(0xFFFFFFFF.toInt(), PorterDuff.Mode.SRC_ATOP)

        addAvatarButton.setDebouncingOnClickListener {
            if (!isProfileEditsAllowed) {
                showProfileEditsNotAllowedMessage()
                return@setDebouncingOnClickListener
            }
            requestStorageReadPermission()
        }

        editInitialsButton.setDebouncingOnClickListener {
            if (!isProfileEditsAllowed) {
                showProfileEditsNotAllowedMessage()
                return@setDebouncingOnClickListener
            }
            routeToEditInitialsScreen()()
        }

        editPhoneButton.setDebouncingOnClickListener {
            if (!isProfileEditsAllowed) {
                showProfileEditsNotAllowedMessage()
                return@setDebouncingOnClickListener
            }
            // This can be null when no state has been rendered yet; the phone edit screen is then
            // created with a null current phone.
            val currentPhone = previousViewState?.phoneNumber
            routeToPhoneEditScreen(currentPhone)()
        }

        editEmailButton.setDebouncingOnClickListener {
            if (!isProfileEditsAllowed) {
                showProfileEditsNotAllowedMessage()
                return@setDebouncingOnClickListener
            }
            val currentEmail = previousViewState?.email
            routeToEmailEditScreen(currentEmail)()
        }
    }

    /**
     * Builds a web-view intent for the link, titled with the rules string, and starts it only when
     * the returned lambda runs.
     */
    fun routeToLink(link: String): () -> Unit = {
        val intent = createWebViewActivityIntent(
            activityUnsafe,
            R.string.utair_rules_title,
            link,
            true
        )
        activityUnsafe.startActivity(intent)
    }

    internal fun onSaveConsensus() {
        bottomSheetDialog?.dismiss()
    }

    internal fun onDeleteClicked() {
        // The event is emitted before the sheet is dismissed, and it reaches deleteProfileIntent
        // through filterEvents.
        eventsRelay.accept(EVENT_DELETE_PROFILE to Unit)
        bottomSheetDialog?.dismiss()
    }

    private fun requestStorageReadPermission() {
        // Runtime permission requests exist from API 23 on. Below that, READ_EXTERNAL_STORAGE is
        // granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            Permissions.from(activityUnsafe)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onUIThread()
                .andFallback(Runnable { onStorageReadPermissionDenied() })
                .run(Runnable { onStorageReadPermissionGranted() })
        } else {
            onStorageReadPermissionGranted()
        }
    }

    fun onStorageReadPermissionGranted() {
        selectNewImage()
    }

    fun onStorageReadPermissionDenied() {
        Timber.e("read external storage permission denied")
        showImageSelectError()
    }

    private fun selectNewImage() {
        val pickIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        pickIntent.type = "image/*"
        // Checking for a handler first avoids the ActivityNotFoundException that starting an
        // unhandled intent throws, and shows a toast instead.
        if (hasHandler(activityUnsafe, pickIntent)) {
            // 2001 is the image picker request code
            startActivityForResult(pickIntent, 2001)
        } else {
            Toast.makeText(activityUnsafe, R.string.link_open_error, Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun skipDeleteFailIntent(): Observable<Unit> {
        return eventsRelay
            .filterEvents(EVENT_DELETE_FAIL_MESSAGE_SKIPPED)
    }

    override fun skipPersonalDataNotFilledMessage(): Observable<Unit> {
        return eventsRelay
            .filterEvents(EVENT_PERSONAL_DATA_NOT_FILLED_MESSAGE_SKIPPED)
    }

    /**
     * For the image pick, only the presence of a data Uri decides the outcome; a result without
     * one shows the image-select error whatever resultCode is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            2001 -> {
                if (intent != null && intent.data != null) {
                    imageSelectedRelay.accept(intent.data)
                } else {
                    showImageSelectError()
                }
            }
            // 2004 is the phone confirmation request code
            2004 -> {
                // Cancelled or failed phone confirmations emit nothing.
                if (resultCode == Activity.RESULT_OK) {
                    phoneChangeConfirmRelay.accept(Unit)
                }
            }
        }
    }

    override fun avatarImageSelectedIntent(): Observable<Uri> {
        return imageSelectedRelay
    }

    override fun logoutIntent(): Observable<Unit> {
        return logoutButton.clicks()
    }

    override fun subscribeFlagChangeIntent(): Observable<Boolean> {
        // The switch has already toggled when the click arrives, so isChecked is the new value.
        // Example: the switch is off and the user taps it, giving true; if edits are disallowed, a
        // toast appears, the switch is set back to false and the filter drops the value.
        return subscribeNewsView.clicks()
            .map { subscribeNewsView.isChecked }
            .doOnNext { flag ->
                if (!isProfileEditsAllowed) {
                    showProfileEditsNotAllowedMessage()
                    subscribeNewsView.isChecked = !flag
                }
            }
            .filter { isProfileEditsAllowed }
    }

    override fun phoneChangeConfirmSuccessIntent(): Observable<Unit> {
        return phoneChangeConfirmRelay
    }

    override fun deleteProfileIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(EVENT_DELETE_PROFILE)
    }

    /**
     * Shared by every edit entry point that is blocked while isProfileEditsAllowed is false.
     */
    private fun showProfileEditsNotAllowedMessage() {
        Toast.makeText(
            activityUnsafe,
            R.string.profile_edit_error_concurrent_modification,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun showImageSelectError() {
        // view!! requires the controller to still have its view, which also holds for
        // renderPopupErrors.
        val snackbar = Snackbar.make(
            view!!,
            R.string.profile_fill_avatar_permission_not_granted,
            Snackbar.LENGTH_SHORT
        )
        showErrorSnackbar(snackbar)
    }

    /**
     * Identical consecutive states are skipped. The edit gate is updated before anything is drawn,
     * so click handlers see the new value as soon as this render runs.
     */
    override fun renderViewState(currentState: ProfileEditPersonalData.ViewState) {
        if (previousViewState == currentState) return

        isProfileEditsAllowed = currentState.isProfileEditsAllowed

        renderAvatar(currentState)
        renderPersonalData(currentState)
        renderConfirmAreaPanels(currentState)
        renderPopupErrors(currentState)
        // If both logout and delete are in progress, the logout message wins. When neither is set,
        // the single shared dialog is dismissed.
        if (currentState.showLogoutProgressBar) {
            showProgressDialog(resourcesUnsafe.getString(R.string.profile_edit_logout_in_progress))
        } else if (currentState.deleteProfileInProgress) {
            showProgressDialog(resourcesUnsafe.getString(R.string.profile_edit_delete_profile_in_progress))
        } else {
            hideLogoutProgressDialog()
        }

        if (currentState.showDeleteProfileFail) {
            // The skip event is sent as soon as the fail flag is seen, which feeds
            // skipDeleteFailIntent in the same pass that shows the red alert.
            eventsRelay.accept(EVENT_DELETE_FAIL_MESSAGE_SKIPPED to Unit)
            val message = activityUnsafe.resources.getString(R.string.profile_edit_delete_fail_message)
            showAlert(message, R.color.red)
        }

        if (currentState.showPersonalDataNotFilledMessage) {
            // The not-filled message is acknowledged the same way through
            // skipPersonalDataNotFilledMessage, then shown in orange.
            eventsRelay.accept(EVENT_PERSONAL_DATA_NOT_FILLED_MESSAGE_SKIPPED to Unit)
            val message = activityUnsafe.resources.getString(R.string.profile_edit_persnonal_data_not_filled_message)
            showAlert(message, R.color.orange)
        }
    }

    private fun renderAvatar(state: ProfileEditPersonalData.ViewState) {
        val previousViewState = previousViewState
        // The avatar is reloaded only when profileUpdatedAt changes. On the first render the
        // previous value is null, so a state whose profileUpdatedAt is also null loads nothing and
        // leaves the layout's image in place.
        if (previousViewState?.profileUpdatedAt != state.profileUpdatedAt) {
            if (state.avatarUrl != null) {
                picasso
                    .load(state.avatarUrl)
                    .noPlaceholder()
                    .memoryPolicy(
                        MemoryPolicy.NO_CACHE,
                        MemoryPolicy.NO_STORE
                    )
                    .into(avatarView)
            } else {
                avatarView.setImageResource(R.drawable.img_profile_photo_placeholder)
            }
        }

        // The spinner and the add-avatar button are mutually exclusive, so no new upload can start
        // while one is showing progress.
        progressBarAvatar.setVisible(state.showAvatarProgressBar)
        addAvatarButton.setVisible(!state.showAvatarProgressBar)
    }

    private fun renderPersonalData(state: ProfileEditPersonalData.ViewState) {
        // Each missing value falls back to a placeholder string. The matching view is then
        // disabled below, which marks the value as absent.
        lastNameView.text = state.lastName ?: resourcesUnsafe.getString(R.string.profile_edit_last_name_missing)
        firstNameView.text = state.firstName ?: resourcesUnsafe.getString(R.string.profile_edit_first_name_missing)
        birthdayView.text = state.birthday?.format(DateFormatters.DAY_MONTH_YEAR)
            ?: resourcesUnsafe.getString(R.string.profile_edit_birthday_missing)
        genderView.text = when (state.gender) {
            Gender.Male -> resourcesUnsafe.getString(R.string.document_gender_male)
            Gender.Female -> resourcesUnsafe.getString(R.string.document_gender_female)
            else -> resourcesUnsafe.getString(R.string.profile_edit_gender_missing)
        }

        emailLabelView.setText(
            if (state.isEmailConfirmRequired) {
                R.string.profile_edit_label_email_unconfirmed
            } else {
                R.string.profile_edit_label_email
            }
        )

        phoneLabelView.setText(
            if (state.isPhoneConfirmRequired) {
                R.string.profile_edit_label_phone_unconfirmed
            } else {
                R.string.profile_edit_label_phone
            }
        )

        emailView.text = state.email ?: resourcesUnsafe.getString(R.string.profile_edit_email_missing)
        phoneView.text = state.phoneNumber ?: resourcesUnsafe.getString(R.string.profile_edit_phone_missing)

        // While edits are disallowed, the switch is left as the user sees it rather than
        // overwritten from state.
        if (state.isProfileEditsAllowed) {
            subscribeNewsView.isChecked = state.subscribeToNews
        }

        lastNameView.setEnabled(state.lastName != null)
        firstNameView.setEnabled(state.firstName != null)
        birthdayView.setEnabled(state.birthday != null)
        genderView.setEnabled(state.gender != null)
        emailView.setEnabled(state.email != null)
        phoneView.setEnabled(state.phoneNumber != null)
    }

    private fun renderPopupErrors(state: ProfileEditPersonalData.ViewState) {
        // Zero means no error, since Android resource IDs are never 0. Later checks overwrite
        // earlier ones, so the priority is refresh > read > logout > edit > avatar. Example: if
        // both avatarUploadError and profileReadError are set, one snackbar shows the read-failure
        // text.
        var errorText = 0

        if (state.avatarUploadError != null) {
            errorText = R.string.profile_edit_avatar_update_error
        }

        if (state.profileEditError != null) {
            errorText = R.string.profile_edit_error_failed_to_update_profile
        }

        if (state.profileLogoutError != null) {
            errorText = R.string.profile_edit_error_failed_to_logout
        }

        if (state.profileReadError != null) {
            errorText = R.string.profile_edit_error_failed_to_read_profile
        }

        if (state.profileRefreshError != null) {
            errorText = R.string.profile_edit_error_failed_to_update_profile
        }

        if (errorText != 0) {
            val snackbar = Snackbar.make(view!!, errorText, Snackbar.LENGTH_LONG)
            showErrorSnackbar(snackbar)
        }
    }

    /**
     * Panels are created on demand and then only toggled, never removed, so a panel made once
     * stays in the container, hidden, until the view is destroyed.
     */
    private fun renderConfirmAreaPanels(state: ProfileEditPersonalData.ViewState) {
        if (state.isProfileFillRequired) {
            ensureFillProfilePanelCreated()
        }
        fillProfilePanel?.setVisible(state.isProfileFillRequired)

        if (state.isPhoneConfirmRequired) {
            ensureConfirmPhonePanelCreated()
        }
        confirmPhonePanel?.setVisible(state.isPhoneConfirmRequired)

        if (state.isEmailConfirmRequired) {
            ensureConfirmEmailPanelCreated()
        }
        confirmEmailPanel?.setVisible(state.isEmailConfirmRequired)
    }

    private fun ensureConfirmEmailPanelCreated() {
        // The early return makes this idempotent. The click reads the latest rendered email at
        // click time and does nothing if it is null.
        if (confirmEmailPanel != null) return
        Timber.d("creating confirm email panel")
        confirmEmailPanel = createPanel(
            titleStringRes = R.string.profile_confirm_email_panel_title,
            subtitleStringRes = R.string.profile_confirm_email_panel_subtitle,
            group = confirmPanelsContainer
        )
        confirmEmailPanel!!.setDebouncingOnClickListener {
            val email = previousViewState?.email
            if (email != null) {
                routeToEmailConfirmScreen(email)()
            }
        }
    }

    private fun ensureConfirmPhonePanelCreated() {
        if (confirmPhonePanel != null) return
        Timber.d("creating confirm phone panel")
        confirmPhonePanel = createPanel(
            titleStringRes = R.string.profile_confirm_phone_panel_title,
            subtitleStringRes = R.string.profile_confirm_phone_panel_subtitle,
            group = confirmPanelsContainer
        )
        // The phone is read at click time. routeToPhoneConfirmScreen starts the confirmation for a
        // result, which comes back through onActivityResult.
        confirmPhonePanel!!.setDebouncingOnClickListener {
            val phone = previousViewState?.phoneNumber
            if (phone != null) {
                routeToPhoneConfirmScreen(phone)()
            }
        }
    }

    private fun ensureFillProfilePanelCreated() {
        if (fillProfilePanel != null) return
        Timber.d("creating fill profile panel")
        fillProfilePanel = createPanel(
            titleStringRes = R.string.profile_fill_profile_panel_title,
            subtitleStringRes = R.string.profile_fill_profile_panel_subtitle,
            group = confirmPanelsContainer
        )
        fillProfilePanel!!.setDebouncingOnClickListener {
            routeToProfileFillScreen()()
        }
    }

    private fun createPanel(
        @StringRes titleStringRes: Int,
        @StringRes subtitleStringRes: Int,
        group: ViewGroup
    ): View {
        // Resolves both string resources, then delegates to the String overload.
        val title = resourcesUnsafe.getString(titleStringRes)
        val subtitle = resourcesUnsafe.getString(subtitleStringRes)
        return createPanel(title, subtitle, group)
    }

    private fun createPanel(
        title: String,
        subtitle: String,
        group: ViewGroup
    ): View {
        // group is used only for the inflated panel's layout params; the panel is always added to
        // confirmPanelsContainer, the container every caller passes.
        val panel = activityUnsafe.layoutInflater.inflate(
            R.layout.header_profile_edit_confirm_panel,
            group,
            false
        )
        val titleView = panel.findViewById<TextView>(R.id.title)
        val subtitleView = panel.findViewById<TextView>(R.id.subtitle)
        titleView.text = title
        subtitleView.text = subtitle
        confirmPanelsContainer.addView(panel)
        return panel
    }

    /**
     * A single dialog instance is reused and only its message changes between logout and delete.
     * It is not cancellable, so Back cannot close it while an operation runs.
     */
    private fun showProgressDialog(text: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activityUnsafe)
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.setMessage(text)
        progressDialog!!.show()
    }

    /**
     * This dismisses whichever message is showing, including the delete-progress one, and keeps
     * the instance for reuse.
     */
    private fun hideLogoutProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Like the other route methods, this returns a lambda that navigates only when invoked.
     */
    override fun routeToMainScreen(): () -> Unit = {
        routeToMainAppScreen(activityUnsafe)
    }

    fun routeToEmailConfirmScreen(email: String): () -> Unit = {
        startActivity(ProfileAuthFlowActivity.createEmailConfirmIntent(activityUnsafe, email))
    }

    /**
     * Request code 2004 matches the branch in onActivityResult that forwards a successful
     * confirmation to phoneChangeConfirmRelay.
     */
    fun routeToPhoneConfirmScreen(phoneNumber: String): () -> Unit = {
        startActivityForResult(ProfileAuthFlowActivity.createPhoneConfirmIntent(activityUnsafe, phoneNumber), 2004)
    }

    /**
     * Filling the profile uses the same screen as editing initials.
     */
    fun routeToProfileFillScreen(): () -> Unit = routeToEditInitialsScreen()

    /**
     * parentController!! requires this controller to be hosted inside a parent controller. The new
     * screen is pushed onto the parent's router.
     */
    fun routeToEditInitialsScreen(): () -> Unit = {
        parentController!!.router.pushControllerVertical(ProfileEditChangeInitialsController())
    }

    fun routeToPhoneEditScreen(currentPhone: String?): () -> Unit = {
        val controller = ProfileEditChangePhoneController.create(currentPhone)
        parentController!!.router.pushControllerVertical(controller)
    }

    fun routeToEmailEditScreen(currentEmail: String?): () -> Unit = {
        val controller = ProfileEditChangeEmailController.create(currentEmail)
        parentController!!.router.pushControllerVertical(controller)
    }

    /**
     * Each call replaces the stored alert reference, which onDestroyView later hides.
     */
    private fun showAlert(text: String, @ColorRes colorRes: Int) {
        alert = Alerter.create(activityUnsafe)
                .setText(text)
                .setBackgroundColorRes(colorRes)
                .setIcon(R.drawable.ic_person_grey_24dp)
                .enableSwipeToDismiss()
                .show()
    }
}
