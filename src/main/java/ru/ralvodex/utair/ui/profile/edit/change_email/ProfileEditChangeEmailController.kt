/*
 * Hosts the change-email screen and wires it to its presenter. The email given to create travels
 * in the Bundle, and createPresenter reads it back along with profile and error services from
 * Kodein. It also passes this controller in as the Router. User input leaves as Observables: text
 * edits, the trimmed email on each Continue click, and a relay that fires when the confirmation
 * activity returns RESULT_OK. Router methods return lambdas that start that activity or pop back
 * to the root. renderViewState pushes progress, loading errors and the field's validation message
 * onto the screen.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.ProfileAuthFlowActivity
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.edit.change_email.ProfileEditChangeEmail.Router
import ru.ralvodex.utair.ui.profile.edit.change_email.ProfileEditChangeEmail.View
import ru.ralvodex.utair.ui.profile.edit.change_email.ProfileEditChangeEmail.ViewState
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.hideKeyboard

/**
 * The controller serves as its own Router and View, so the presenter drives navigation and reads
 * intents through the same object.
 */
class ProfileEditChangeEmailController(args: Bundle)
    : BaseUtairMviController<View, ViewState, ProfileEditChangeEmailPresenter>(args), Router, View {

    private val buttonContinue: android.view.View by BindView(R.id.buttonContinue)
    private val emailView: TextInputLayout by BindView(R.id.emailView)
    /**
     * Carries activity results into the intent stream; a PublishRelay emits only to current
     * subscribers, so results before subscription are lost.
     */
    private val emailChangeConfirmRelay = PublishRelay.create<Unit>()

    companion object {

        private const val ARG_EMAIL_KEY = "ru.ralvodex.utair.ui.email"
        // Matched in onActivityResult to recognise the confirmation activity's result.
        private const val EMAIL_CONFIRM_REQUEST_CODE = 2003

        // A null email is never stored, so args.getString later yields null and the presenter gets
        // currentEmail = null.
        fun create(email: String?): ProfileEditChangeEmailController {
            val b = Bundle()
            if (email != null) {
                b.putString(ARG_EMAIL_KEY, email)
            }
            return ProfileEditChangeEmailController(b)
        }
    }

    /**
     * The getter builds a new config on every access; the toolbar is listed as extra content
     * beside the main content view.
     */
    override val config: ControllerConfig get() = ControllerConfig(
            progressBarId = R.id.progressBar,
            contentViewId = R.id.contentView,
            additionalContentViewIds = intArrayOf(R.id.toolbar),
            clearPreviousStateOnDestroy = false)

    /**
     * The ErrorDetailsExtractor is the Kodein binding tagged "profile_binding", not an untagged
     * one.
     */
    override fun createPresenter() = ProfileEditChangeEmailPresenter(
            currentEmail = args.getString(ARG_EMAIL_KEY),
            userProfile = appKodein.instance<RxUserProfile>(),
            router = this,
            errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("profile_binding"))

    override fun createView(inflater: LayoutInflater, container: ViewGroup): android.view.View {
        // Inflated without attaching, because the returned view is added to the container by the
        // caller.
        return inflater.inflate(R.layout.content_profile_edit_change_email, container, false)
    }

    override fun initializeView(rootView: android.view.View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
        // The close icon behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Hides the keyboard at the start of every transition, whether this screen is entering or
        // leaving.
        activityUnsafe.hideKeyboard()
    }

    // ======================================================
    // Activity results
    // ======================================================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the confirmation request reaches the presenter; cancelled or
        // unrelated results are ignored.
        if (requestCode == EMAIL_CONFIRM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            emailChangeConfirmRelay.accept(Unit)
        }
    }

    // ======================================================
    // Router
    // ======================================================

    override fun routeToEmailConfirmScreen(email: String): () -> Unit = {
        startActivityForResult(
                ProfileAuthFlowActivity.createEmailConfirmIntent(activityUnsafe, email),
                EMAIL_CONFIRM_REQUEST_CODE)
    }

    /**
     * popToRoot removes every controller above the root of this back stack, not just this screen.
     */
    override fun routeToMainProfileScreen(): () -> Unit = {
        router.popToRoot()
    }

    // ======================================================
    // View related intents
    // ======================================================

    override fun emailFieldChangedIntent(): Observable<Unit> = emailView.editText!!.textChanges().map { Unit }

    /**
     * Each click emits the field's current text, with surrounding spaces trimmed. The keyboard is
     * hidden after the text is read, so the emitted email reflects what was typed.
     */
    override fun confirmEmailIntent(): Observable<String> = buttonContinue.clicks()
            .map {
                // Requires the TextInputLayout to contain an EditText; otherwise the !! throws on
                // click.
                val editText = emailView.editText!!
                editText.text.toString().trim()
            }
            .doOnNext { activityUnsafe.hideKeyboard() }

    /**
     * Returns the relay itself as the Observable of successful confirmations.
     */
    override fun emailChangeConfirmSuccessIntent(): Observable<Unit> = emailChangeConfirmRelay

    // ======================================================
    // Rendering
    // ======================================================

    override fun renderViewState(currentState: ViewState) {
        // ViewState is a data class, so an equal state means nothing changed and rendering is
        // skipped.
        if (currentState == this.previousViewState) return
        errorViewHelper.switchState(currentState.showProgressBar, currentState.contentLoadingError)
        if (currentState.validationErrorMessage != null) {
            // The message is a string resource id, so it is turned into text only here.
            emailView.error = resourcesUnsafe.getString(currentState.validationErrorMessage)
        } else {
            emailView.error = null
        }
    }
}
