package ru.ralvodex.utair.ui.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.R
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.ui.main.MainActivity
import ru.ralvodex.utair.ui.profile.edit.ProfileEditFlowActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileEditTest {

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = AppHost.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppHost.stopBackend(backend)
    }

    @After
    fun tearDown() = AppHost.resetProcess()

    @Test
    fun `logout returns to the guest`() {
        val account = openEdit("+79993330002", null)
        edit.findViewById<View>(R.id.logoutButton).performClick()
        AppHost.waitFor("the main screen") { shadowOf(edit).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        assertNull(AppHost.application.kodein.instance<DefaultAuthSessionManager>().getLoggedInUserId())
        assertTrue(backend.sessions.all.none { it.userId == account.cardNo })
    }

    @Test
    fun `a deleted account is gone and the main screen opens`() {
        val account = openEdit("+79993330003", null)
        edit.findViewById<View>(R.id.consensusCheck).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteAccountButton).performClick()
        AppHost.waitFor("the main screen") { shadowOf(edit).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        assertFalse(backend.profiles.accounts.contains(account))
        assertNull(AppHost.application.kodein.instance<DefaultAuthSessionManager>().getLoggedInUserId())
    }

    private lateinit var edit: ProfileEditFlowActivity

    private fun openEdit(phone: String, email: String?): Account {
        AppHost.awaitAppInit()
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), phone, email = email,
                name = "Pavel", surname = "Orlov"))
        signIn(backend, account)
        edit = Robolectric.buildActivity(ProfileEditFlowActivity::class.java,
                Intent(AppHost.application, ProfileEditFlowActivity::class.java)).setup().get()
        AppHost.waitFor("the personal data") { edit.findViewById<TextView>(R.id.phoneView)?.text?.isNotEmpty() == true }
        AppHost.passTime(1_000)
        return account
    }
}
