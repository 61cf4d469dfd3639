/*
 * Screen where a user who declined to rate the app types a free-text message, which is sent as
 * anonymous feedback. Pressing send checks the text, swaps the form for a progress bar and starts
 * a network request. The request's single subscription is kept so that onDestroy can dispose of
 * it. Success and failure both hide the keyboard, show a toast with the outcome and close the
 * screen.
 */
package ru.ralvodex.utair.ui.rate_app

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.github.salomonbrys.kodein.instance

import io.reactivex.disposables.Disposable

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

import timber.log.Timber

class RateApplicationFeedbackActivity : AppCompatActivity() {

    /**
     * Shown only while a send is in flight, and contentLayoutView is hidden at the same time.
     */
    private lateinit var progressBar: View
    private lateinit var contentLayoutView: View
    private lateinit var feedbackMessageView: EditText
    /**
     * Holds the in-flight send request and stays null until the first send.
     */
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_rate_application_feedback)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
        toolbar.setNavigationOnClickListener { hideKeyboard(); onBackPressed() }
        toolbar.setTitle(R.string.order_list_rate_checkin_feedback_title)

        progressBar = findViewById(R.id.progressBar)
        contentLayoutView = findViewById(R.id.contentView)
        feedbackMessageView = findViewById(R.id.feedbackMessage)
        val analyticsService: AnalyticsService = appKodein
                .instance()

        val sendButton = findViewById<TextView>(R.id.primaryButton)
        sendButton.setText(R.string.action_send)
        sendButton.setOnClickListener {
            if (validateForm()) {
                sendFeedback()
                // Logged as soon as the request starts, not when it succeeds, so failed sends are
                // counted too.
                analyticsService.logEvent(AnalyticsEvent("checkin_feedback_sent"))
            }
        }
    }

    /**
     * Null or whitespace-only text, such as "   ", shows a toast and returns false, and any other
     * text passes.
     */
    private fun validateForm(): Boolean = feedbackMessageView.text?.toString().let {
        if (it.isNullOrBlank()) {
            Toast.makeText(this, R.string.rate_feedback_validation_empty, Toast.LENGTH_LONG).show()
            false
        } else true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the result callbacks from showing toasts or calling finish on an
        // activity that is already gone.
        subscription?.dispose()
    }

    private fun sendFeedback() {
        progressBar.setVisible(true)
        contentLayoutView.setVisible(false)
        // Trimmed here, so "  hi " is sent as "hi", and validation has already ruled out blank
        // text.
        val feedbackMessage = feedbackMessageView.text?.toString()?.trim()
        val emailSubject = getString(R.string.order_list_rate_checkin_feedback_title)
        // The body starts with the screen title, then a blank line, then the user's text.
        val emailMessage = "$emailSubject\n\n$feedbackMessage"
        // Sent without any user details: name and phone fields are fixed values, and no files
        // are attached. Results are observed on the UI scheduler because the callbacks
        // touch views and show toasts.
        subscription = appKodein.instance<UtairService>()
                .sendFeedback(
                        imageFiles = listOf(),
                        firstName = "anonymous",
                        lastName = "anonymous",
                        phoneNumber = "0001234567",
                        email = "rate@example.com",
                        message = emailMessage
                )
                .observeOn(appKodein.instance<AppSchedulers>().ui)
                .subscribe({
                    onSendFeedbackSucceeded()
                }, {
                    onSendFeedbackFailed(it)
                })
    }

    private fun onSendFeedbackSucceeded() {
        hideKeyboard()
        Toast.makeText(this, R.string.rate_feedback_sent_success, Toast.LENGTH_LONG).show()
        finish()
    }

    private fun onSendFeedbackFailed(throwable: Throwable) {
        Timber.e(throwable, "failed to send rating feedback")
        hideKeyboard()
        Toast.makeText(this, R.string.rate_feedback_sent_failed, Toast.LENGTH_LONG).show()
        // Closes the screen on failure too, so the typed text is not kept for a retry.
        finish()
    }

    private fun hideKeyboard() {
        hideKeyboard(feedbackMessageView)
    }
}
