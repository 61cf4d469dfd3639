/*
 * Runs a phone-number sign-up screen in an MVI setup. The controller inflates the layout and wires
 * the toolbar, the consent checkbox, the linked consent text and the feedback button, then exposes
 * user actions to ProfileSignUpPresenter as observables. Submit clicks become SubmitEvent values
 * holding the typed phone and the checkbox state. Checkbox toggles pass through eventsRelay under
 * a private event id and come back out of consensusAcceptChanged. The presenter responds through
 * renderViewState and through the Router methods, which open SMS confirmation, web pages or
 * feedback.
 */
package ru.ralvodex.utair.ui.profile.signup.main

import android.graphics.PorterDuff
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.Alerter
import com.transitionseverywhere.AutoTransition
import com.transitionseverywhere.TransitionManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.content_signup_main.view.*
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.getConsensusMessage
import ru.ralvodex.utair.ui.profile.login_code_confirm.ProfileLoginCodeConfirmController
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.routeToSendFeedbackScreen
import ru.ralvodex.utair.ui.util.setTextOpt
import ru.ralvodex.utair.ui.web_view.createWebViewActivityIntent

class ProfileSignUpController
    : BaseUtairMviController<ProfileSignUp.View, ProfileSignUp.ViewState, ProfileSignUpPresenter>(),
        ProfileSignUp.Router, ProfileSignUp.View {

    private val phoneNumberView: TextInputLayout by BindView(R.id.phoneNumberView)
    private val signUpButton: View by BindView(R.id.signUpButton)
    private val sendFeedbackButton: View by BindView(R.id.sendFeedbackButton)
    private val consensusCheckBox: CheckBox by BindView(R.id.consensusCheckBox)
    private val toolbar: Toolbar by BindView(R.id.toolbar)
    // Holds the last alert created by showConsensusAlert so that renderViewState and onDestroy can
    // hide it. Each show replaces this reference.
    private var consensusAlert: Alert? = null

    // A new ControllerConfig is built on every read, naming the progress bar, the content layout
    // and the toolbar for the base controller.
    override val config: ControllerConfig
        get() = ControllerConfig(
                progressBarId = R.id.progressBar,
                contentViewId = R.id.contentLayout,
                additionalContentViewIds = intArrayOf(R.id.toolbar)
        )


    // The presenter receives this controller as its router, so its navigation decisions arrive at
    // routeToSmsConfirmAction and the other route methods below.
    override fun createPresenter() = ProfileSignUpPresenter(
            errorDetailsExtractor = appKodein.instance(tag = "profile_binding"),
            profileSessionHelper = appKodein.instance(null),
            router = this
    )

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View = inflater
            .inflate(R.layout.content_signup_main, container, false)

    override fun initializeView(rootView: View) {
        toolbar.title = activityUnsafe.resources.getString(R.string.profile_signup_title)
        rootView.toolbar.setNavigationOnClickListener {
            rootView.context.hideKeyboard(rootView)
            activityUnsafe.onBackPressed()
        }
        // The field starts with the grey helper text, shown through the error slot, before the
        // user types anything.
        setDefaultUnderlineInputText()
        // Every toggle emits the event id paired with the current phone text. The new checked
        // value itself is not sent.
        consensusCheckBox.setOnCheckedChangeListener { _, _ ->
            eventsRelay.accept(EVENT_CONSENSUS_ACCEPTED_CHANGED to phoneNumberView.editText!!.text.toString())
        }
        // The map links substrings of the message to URLs, and each tap runs the lambda from
        // routeToLink. That lambda must be invoked, because routeToLink only builds it.
        rootView.consensusText.text = getConsensusMessage(activityUnsafe.getString(R.string.profile_signup_consensus_message),
                mapOf(
                activityUnsafe.getString(R.string.profile_signup_consensus_linked_part_condition) to
                        "https://www.airline.example/about/politics/#personal-data-processing-policy",
                activityUnsafe.getString(R.string.profile_signup_linked_part_consensuns) to
                        "https://www.airline.example/about/politics/#personal-data-processing-consent"
        ),
                { link: String -> routeToLink(link).invoke() })

        // Without LinkMovementMethod, the clickable spans in the consent text would not react to
        // taps.
        rootView.consensusText.movementMethod = LinkMovementMethod.getInstance()
        sendFeedbackButton.setDebouncingOnClickListener { routeToSendFeedbackScreen().invoke() }
        // Every edit restores the grey helper styling, so a wrong-format error set in
        // renderViewState disappears as soon as the user types again.
        phoneNumberView.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                setDefaultUnderlineInputText()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // The keyboard is hidden whenever a transition to or from this screen starts, whether it
        // is a push or a pop.
        activityUnsafe.hideKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Alerter alert is created on the activity, not on this view, so it is hidden
        // explicitly when the controller is destroyed.
        consensusAlert?.hide()
    }

    // The phone text and checkbox state are read at click time, after the keyboard has been
    // hidden.
    override fun signUpIntent(): Observable<ProfileSignUp.SubmitEvent> = signUpButton
            .clicks()
            .doOnNext { activityUnsafe.hideKeyboard() }
            .map { ProfileSignUp.SubmitEvent(phoneNumberView.editText!!.text.toString(), consensusCheckBox.isChecked) }

    override fun renderViewState(currentState: ProfileSignUp.ViewState) {
        this.errorViewHelper.switchState(currentState.showProgressBar, currentState.signUpError)
        // The text is rewritten only on a validation error or a phone change, so ordinary renders
        // leave the field's content alone. For example, with the same phone and no error, the
        // field is untouched.
        if (currentState.showValidationError || previousViewState?.phone != currentState.phone) {
            phoneNumberView.editText!!.setTextOpt(currentState.phone)
        }
        if (currentState.signUpError != null) activityUnsafe.hideKeyboard()

        // This branch has no else. The error styling is cleared by the text watcher on the next
        // edit instead.
        if (currentState.showValidationError) {
            phoneNumberView.error = resourcesUnsafe.getString(R.string.profile_validation_error_wrong_phone_format)
            phoneNumberView.setErrorTextAppearance(R.style.UtInputErrorTextAppearance)
            phoneNumberView.editText!!.background
                    .setColorFilter(activityUnsafe.getColorCompat(R.color.error), PorterDuff.Mode.SRC_IN)
        }
        // On the first render previousViewState is null, so null differs from the Boolean and the
        // transition runs. After that, it runs only when the flag flips.
        if (previousViewState?.isSendFeedbackButtonEnabled != currentState.isSendFeedbackButtonEnabled) {
            TransitionManager.beginDelayedTransition(sendFeedbackButton.parent as ViewGroup, AutoTransition().addTarget(sendFeedbackButton))
            sendFeedbackButton.setVisible(currentState.isSendFeedbackButtonEnabled)
        }

        // While this flag stays true, each render builds and shows a fresh alert through
        // showConsensusAlert.
        if (currentState.showConsensusAcceptValidationError) {
            showConsensusAlert()
            consensusCheckBox.isSelected = true
        } else {
            consensusAlert?.hide()
            consensusCheckBox.isSelected = false
        }
    }

    // Emits the phone text captured at each checkbox toggle, filtered from eventsRelay by the
    // private event id.
    override fun consensusAcceptChanged(): Observable<String> =
            eventsRelay
                    .filterEvents(EVENT_CONSENSUS_ACCEPTED_CHANGED)

    // Returns a lambda, so nothing happens until the presenter invokes it. It then pushes the
    // code-confirm screen in post-sign-up mode.
    override fun routeToSmsConfirmAction(attemptId: String, phoneNumber: String): () -> Unit = {
        val controller = ProfileLoginCodeConfirmController
                .createAuthSmsConfirm(
                        attemptId,
                        phoneNumber,
                        usePostSignUpFlow = true
                )
        router.pushControllerHorizontal(controller)
    }

    // Opens the link in a web-view activity titled with the rules string.
    fun routeToLink(link: String): () -> Unit = {
        val intent = createWebViewActivityIntent(activityUnsafe, R.string.utair_rules_title, link, true)
        activityUnsafe.startActivity(intent)
    }


    // The inner call passes an activity, so it resolves to the imported top-level function rather
    // than to this parameterless member.
    fun routeToSendFeedbackScreen(): () -> Unit = {
        routeToSendFeedbackScreen(activityUnsafe)
    }

    // The alert stays up for CONSENSUS_NOT_ACCEPTED_DIALOG_DURATION unless the user swipes it away
    // or renderViewState hides it.
    private fun showConsensusAlert() {
        consensusAlert = Alerter.create(activityUnsafe)
                .setText(activityUnsafe.resources.getString(R.string.profile_consensus_not_accept_warning))
                .setBackgroundColorRes(R.color.red)
                .setIcon(R.drawable.ic_person_grey_24dp)
                .setDuration(CONSENSUS_NOT_ACCEPTED_DIALOG_DURATION)
                .enableSwipeToDismiss()
                .show()
    }

    // Uses the TextInputLayout error slot for a helper message with warning appearance and a grey
    // underline, in contrast to the red validation styling.
    private fun setDefaultUnderlineInputText() {
        phoneNumberView.error = resourcesUnsafe.getString(R.string.profile_signup_under_line_subtitle)
        phoneNumberView.setErrorTextAppearance(R.style.UtInputWarningTextAppearance)
        phoneNumberView.editText!!.background
                .setColorFilter(activityUnsafe.getColorCompat(R.color.secondary_grey), PorterDuff.Mode.SRC_IN)
    }
}

/**
 * The alert duration in milliseconds, which is 30 seconds.
 */
private const val CONSENSUS_NOT_ACCEPTED_DIALOG_DURATION = 30_000L

/**
 * The id that tags consent toggles in eventsRelay so consensusAcceptChanged can filter them out.
 */
private const val EVENT_CONSENSUS_ACCEPTED_CHANGED = 0
