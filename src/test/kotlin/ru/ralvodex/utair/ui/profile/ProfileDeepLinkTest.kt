/*
 * Drives the profile deep links end to end. A login attempt is started through
 * ProfileSessionHelper, then ProfileAuthFlowActivity opens a confirm_login link carrying the
 * e-mail, the attempt id and the last sent code. After UtairService.profileEdit asks for a new
 * e-mail, a confirm_email link is opened the same way. The checks cover the screen started next,
 * the session manager's user id and the account's e-mail as the backend holds it. The e-mail
 * change runs on the session the first link created, so the steps depend on this order.
 */
package ru.ralvodex.utair.ui.profile

import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.standin.Account

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileDeepLinkTest : AppTest() {

    @Test
    fun `the links in the letters confirm a login and then an e-mail change`() {
        AppHost.awaitAppInit()
        // The account gets an e-mail so that profileLogin can be started with that e-mail as the
        // login.
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79997778899", email = "link@mail.example"))
        val attempt = AppHost.application.kodein.instance<ProfileSessionHelper>().profileLogin("link@mail.example").blockingGet()

        // The parameters are the login, the attempt id and a code. The code is the backend's most
        // recently sent one, which belongs to this attempt.
        val login = open("confirm_login", listOf("link@mail.example", attempt.attemptId!!, backend.profiles.sentCodes.last().code))
        assertEquals(ProfileViewFlowActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // A confirmed login stores the account's card number as the logged-in user id.
        assertEquals(account.cardNo, AppHost.application.kodein.instance<DefaultAuthSessionManager>().getLoggedInUserId())

        // profileEdit only asks for the change and makes the backend send a code. The stored
        // e-mail stays the same until the link is opened.
        AppHost.application.kodein.instance<UtairService>().profileEdit(email = "fresh@mail.example").blockingGet()
        open("confirm_email", listOf("fresh@mail.example", backend.profiles.sentCodes.last().code))
        // open returns only after the link's screen has started another one. That is why this
        // check on the backend's account comes after the confirmation has been handled.
        assertEquals("fresh@mail.example", account.email)
    }

    /**
     * Builds the auth screen from createDeepLinkOpenIntent and takes it through setup. It then
     * waits, with peek so the intent stays queued, until the screen starts its next activity.
     */
    private fun open(command: String, params: List<String>): ProfileAuthFlowActivity {
        val activity = Robolectric.buildActivity(ProfileAuthFlowActivity::class.java,
                ProfileAuthFlowActivity.createDeepLinkOpenIntent(AppHost.application, command, params)).setup().get()
        AppHost.waitFor("the next screen") { shadowOf(activity).peekNextStartedActivity() != null }
        return activity
    }
}
