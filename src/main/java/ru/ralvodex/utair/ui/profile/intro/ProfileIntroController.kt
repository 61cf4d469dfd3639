/*
 * Intro screen that offers signing up, logging in or skipping. Each button first logs its own
 * analytics event, then acts. Sign up and log in push a new controller onto this router with a
 * horizontal transition. Skip finishes the hosting activity. The analytics service is resolved in
 * initializeView before any listener is attached, so every click handler can use it.
 */
package ru.ralvodex.utair.ui.profile.intro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.mvp.BaseController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.login.ProfileLoginController
import ru.ralvodex.utair.ui.profile.signup.main.ProfileSignUpController
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.pushControllerHorizontal

class ProfileIntroController : BaseController() {

    private val signUpButton by BindView<View>(R.id.signUpButton)
    private val loginButton by BindView<View>(R.id.loginButton)
    private val skipButton by BindView<View>(R.id.skipButton)

    /**
     * Set only in initializeView. It must be assigned before the click listeners are attached,
     * because every handler logs through it.
     */
    private var analyticsService by Resettable<AnalyticsService>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_profile_intro, container, false)
    }

    override fun initializeView(rootView: View) {
        analyticsService = appKodein.instance()

        signUpButton.setDebouncingOnClickListener { onSignUpButtonClicked() }
        loginButton.setDebouncingOnClickListener { onLoginButtonClicked() }
        skipButton.setDebouncingOnClickListener { onSkipButtonClicked() }
    }

    private fun onSignUpButtonClicked() {
        // The event is logged before the push, so the click is recorded even if navigation fails.
        analyticsService.logEvent(AnalyticsEvent("profile_sign_up"))
        val controller = ProfileSignUpController()
        router.pushControllerHorizontal(controller)
    }

    private fun onLoginButtonClicked() {
        analyticsService.logEvent(AnalyticsEvent("profile_log_in"))
        val controller = ProfileLoginController()
        router.pushControllerHorizontal(controller)
    }

    private fun onSkipButtonClicked() {
        analyticsService.logEvent(AnalyticsEvent("profile_intro_skip"))
        // This leaves the intro by closing the whole activity, not by popping this controller, so
        // nothing else in that activity stays on screen.
        activityUnsafe.finish()
    }

}
