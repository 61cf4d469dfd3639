/*
 * Drives the feedback screen under Robolectric. It opens the screen with the same intent the rate
 * panel's "No" uses, tries a blank message, then a real one, and the order matters. The blank try
 * must raise a toast and make no call to the feedback endpoint. The real one must finish the
 * activity, show the thanks toast and reach the backend with firstName "anonymous" and the typed
 * text at the end of its text.
 */
package ru.ralvodex.utair.ui.rate_app

import android.content.Intent
import android.widget.EditText
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowToast
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class RateApplicationFeedbackTest : AppTest() {

    @Test
    fun `feedback is sent anonymously, and an empty one is refused`() {
        AppHost.awaitAppInit()
        // As the rate panel's "No" opens it.
        val intent = Intent(AppHost.application, RateApplicationFeedbackActivity::class.java)
        val activity = Robolectric.buildActivity(RateApplicationFeedbackActivity::class.java, intent).setup().get()
        val send = activity.findViewById<View>(R.id.primaryButton)

        // Three spaces: the screen must treat whitespace alone as an empty message and refuse it.
        activity.findViewById<EditText>(R.id.feedbackMessage).setText("   ")
        send.performClick()
        AppHost.passTime(500)
        assertEquals("Write your message first", ShadowToast.getTextOfLatestToast())
        // No calls yet, which also lets single() below see only the second message.
        assertEquals(0, backend.callsTo("common/service/feedback").size)

        activity.findViewById<EditText>(R.id.feedbackMessage).setText("The seat map is great")
        send.performClick()
        // The activity finishing marks the send as done, so the thanks toast is read only after
        // it.
        AppHost.waitFor("the feedback") { activity.isFinishing }
        assertEquals("Thank you, your message has been sent", ShadowToast.getTextOfLatestToast())
        val message = backend.feedback.received.single()
        assertEquals("anonymous", message["firstName"])
        // This uses endsWith, not equals, because the sent text may carry more before the message;
        // on failure the whole text is shown.
        assertTrue(message["text"].orEmpty(), message["text"].orEmpty().endsWith("The seat map is great"))
    }
}
