/*
 * Covers the login flow of ProfileAuthFlowActivity against the backend. A test either walks from
 * the intro or starts the login flow directly, types a phone number, e-mail or card number, and
 * enters the code the backend sent on the keypad. Results are read from three places: the next
 * started screen, DefaultAuthSessionManager's user id, and the backend's sessions and recorded
 * calls. The login helper counts earlier login calls, so one test can log in several times.
 */
package ru.ralvodex.utair.ui.profile

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.view.View
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.standin.Account

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileLoginTest : AppTest() {

    @Test
    fun `the intro leads to login and the code the stand-in sent signs the user in`() {
        AppHost.awaitAppInit()
        // The phone is stored without formatting, yet the test types a formatted number. The login
        // field must accept both.
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79991112233", name = "Anna"))
        val activity = Robolectric.buildActivity(ProfileAuthFlowActivity::class.java,
                ProfileAuthFlowActivity.createDefaultFlowIntent(AppHost.application)).setup().get()
        // Each pause lets the intro, and then the login form, finish showing before the next
        // click.
        AppHost.passTime(1_000)
        activity.findViewById<View>(R.id.loginButton).performClick()
        AppHost.passTime(1_000)

        login(activity, "+7 (999) 111-22-33")
        enterCode(activity, backend.profiles.sentCodes.last().code)
        AppHost.waitFor("the profile screen") { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(ProfileViewFlowActivity::class.java.name,
                shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(account.cardNo, sessionManager().getLoggedInUserId())
        // A successful login leaves a session for the user on the backend too.
        assertTrue(backend.sessions.all.any { it.userId == account.cardNo })
    }

    @Test
    fun `the login field takes a phone, an e-mail or a card number and a wrong code is refused`() {
        AppHost.awaitAppInit()
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79990001122", email = "olga@mail.example"))
        val activity = Robolectric.buildActivity(ProfileAuthFlowActivity::class.java,
                ProfileAuthFlowActivity.createLoginFlowIntent(AppHost.application)).setup().get()
        AppHost.passTime(500)
        val field = activity.findViewById<TextInputLayout>(R.id.loginInputField)

        // A malformed login is refused in the field, and no login call reaches the backend.
        field.editText!!.setText("olga at mail")
        activity.findViewById<View>(R.id.loginButton).performClick()
        AppHost.passTime(500)
        assertNotNull(field.error)
        assertTrue(backend.callsTo("account/profile/login").isEmpty())

        login(activity, "olga@mail.example")
        // An e-mail login states on the code screen that the code went to the e-mail. The screen's
        // texts are passed as the failure message.
        assertTrue(AppHost.screenTexts(activity).toString(), AppHost.screenTexts(activity).contains(
                activity.getString(R.string.profile_confirm_subtitle_email)))
        val code = backend.profiles.sentCodes.last().code
        // Chooses a code different from the sent one, so the backend refuses it.
        enterCode(activity, if (code == "1111") "2222" else "1111")
        AppHost.waitFor("the refusal") { backend.callsTo("account/profile/login/confirm").isNotEmpty() }
        // After a refusal the first keypad digit is emptied, so the user can type again.
        AppHost.waitFor("the code is cleared") { activity.findViewById<android.widget.TextView>(R.id.digitView1).text.isEmpty() }
        // single also proves that exactly one confirm call was made.
        assertEquals("KrrInvalidConfirmCredentials", backend.callsTo("account/profile/login/confirm").single().errorKey)
        assertNull(sessionManager().getLoggedInUserId())

        // The status card number is a login too; its code goes to the phone.
        activity.finish()
        // The first screen was finished, so the card login starts on a fresh login flow.
        val byCard = Robolectric.buildActivity(ProfileAuthFlowActivity::class.java,
                ProfileAuthFlowActivity.createLoginFlowIntent(AppHost.application)).setup().get()
        AppHost.passTime(500)
        login(byCard, account.cardNo)
        enterCode(byCard, backend.profiles.sentCodes.last().code)
        AppHost.waitFor("the profile screen") { shadowOf(byCard).peekNextStartedActivity() != null }
        assertEquals(account.cardNo, sessionManager().getLoggedInUserId())
    }

    private fun sessionManager() = AppHost.application.kodein.instance<DefaultAuthSessionManager>()

    /**
     * Waits for a new login call rather than for any call, so the helper also works after earlier
     * logins. It then waits for the keypad, which shows the code screen is open.
     */
    private fun login(activity: Activity, login: String) {
        val calls = backend.callsTo("account/profile/login").size
        activity.findViewById<TextInputLayout>(R.id.loginInputField).editText!!.setText(login)
        activity.findViewById<View>(R.id.loginButton).performClick()
        AppHost.waitFor("the login call") { backend.callsTo("account/profile/login").size > calls }
        AppHost.waitFor("the code screen") { activity.findViewById<View>(R.id.keypadView0) != null }
        AppHost.passTime(1_000)
    }
}
