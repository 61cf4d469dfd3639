/*
 * Drives the profile edit screen against the backend: logout, account deletion, e-mail and phone
 * changes with their field checks, a retried change, and the add, change and delete cycle of a
 * travel document. openEdit sets up each test: it adds a named account, signs it in through
 * signIn, builds ProfileEditFlowActivity and waits for the personal data. Screens started for a
 * result are built by hand from the started intent, and their results are fed back with
 * receiveResult. The helpers shown and click search only visible views, because a screen
 * underneath can keep views with the same ids.
 */
package ru.ralvodex.utair.ui.profile

import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.ui.main.MainActivity
import ru.ralvodex.utair.ui.profile.edit.ProfileEditFlowActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileEditTest : AppTest() {

    @Test
    fun `logout returns to the guest`() {
        // The e-mail is null because this test needs none.
        val account = openEdit("+79993330002", null)
        edit.findViewById<View>(R.id.logoutButton).performClick()
        // Peeking leaves the intent queued, so nextStartedActivity can still take it below.
        AppHost.waitFor("the main screen") { shadowOf(edit).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        assertNull(AppHost.application.kodein.instance<DefaultAuthSessionManager>().getLoggedInUserId())
        // Logout must also end the user's session on the backend, not only the local one.
        assertTrue(backend.sessions.all.none { it.userId == account.cardNo })
    }

    @Test
    fun `a deleted account is gone and the main screen opens`() {
        val account = openEdit("+79993330003", null)
        // Ticking the consent check comes first. The delete button is then looked up in the most
        // recently shown dialog.
        edit.findViewById<View>(R.id.consensusCheck).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteAccountButton).performClick()
        AppHost.waitFor("the main screen") { shadowOf(edit).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        // The account must be removed from the backend's list.
        assertFalse(backend.profiles.accounts.contains(account))
        assertNull(AppHost.application.kodein.instance<DefaultAuthSessionManager>().getLoggedInUserId())
    }

    @Test
    fun `a new e-mail is confirmed by the code sent to it`() {
        val account = openEdit("+79993330004", "old@mail.example")
        click(edit, R.id.editEmailButton)
        shown<TextInputLayout>(edit, R.id.emailView)!!.editText!!.setText("new@mail.example")
        click(edit, R.id.buttonContinue)
        // The e-mail change opens the code screen for a result, so the wait is on the for-result
        // queue.
        AppHost.waitFor("the code screen") { shadowOf(edit).peekNextStartedActivityForResult() != null }

        // Taking the request off the queue keeps its intent. receiveResult needs that intent
        // later.
        val started = shadowOf(edit).nextStartedActivityForResult
        val confirm = Robolectric.buildActivity(ProfileAuthFlowActivity::class.java, started.intent).setup().get()
        // Lets the code screen settle before the keypad is used.
        AppHost.passTime(1_000)
        enterCode(confirm, backend.profiles.sentCodes.last().code)
        // The code screen finishes once the backend has accepted the code.
        AppHost.waitFor("the confirmation") { confirm.isFinishing }
        assertEquals("new@mail.example", account.email)

        // Robolectric does not return the result by itself. This hands the code screen's result
        // code and intent to the edit screen, as onActivityResult would.
        shadowOf(edit).receiveResult(started.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
        // Once the list shows the e-mail, emailView is a plain TextView. The safe cast gives null
        // while it is still an input layout.
        AppHost.waitFor("the new e-mail") { (shown<View>(edit, R.id.emailView) as? TextView)?.text?.toString() == "new@mail.example" }
    }

    @Test
    fun `a refused code reaches analytics without the session token or the request body`() {
        openEdit("+79993330007", "old@mail.example")
        click(edit, R.id.editEmailButton)
        shown<TextInputLayout>(edit, R.id.emailView)!!.editText!!.setText("new@mail.example")
        click(edit, R.id.buttonContinue)
        AppHost.waitFor("the code screen") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val confirm = Robolectric.buildActivity(ProfileAuthFlowActivity::class.java,
                shadowOf(edit).nextStartedActivityForResult.intent).setup().get()
        AppHost.passTime(1_000)
        // Picks a code that differs from the one sent, so the backend refuses it.
        val code = if (backend.profiles.sentCodes.last().code == "1111") "2222" else "1111"
        enterCode(confirm, code)

        // The analytics service's events go to the local log through its Crashlytics logging.
        fun events() = ShadowLog.getLogsForTag("Crashlytics").map { it.msg }.filter { it.startsWith("network_error") }
        AppHost.waitFor("the network_error event") { events().isNotEmpty() }
        // The backend records each call, with the token it carried and the error key it answered
        // with.
        val refused = backend.callsTo("account/profile/confirmation").last()
        assertEquals("KrrInvalidConfirmCredentials", refused.errorKey)
        // Every network_error event must name the error key and must contain neither the session
        // token nor the code as a quoted value. The quotes stop a match on the same digits
        // appearing elsewhere.
        events().forEach { event ->
            assertTrue(event, event.contains("KrrInvalidConfirmCredentials"))
            assertFalse(event, event.contains(refused.token!!))
            assertFalse(event, event.contains("\"$code\""))
        }
    }

    @Test
    fun `the e-mail and phone changes check their fields before sending`() {
        openEdit("+79993330005", "mine@mail.example")
        click(edit, R.id.editEmailButton)
        val email = shown<TextInputLayout>(edit, R.id.emailView)!!
        // A single space counts as an empty field.
        email.editText!!.setText(" ")
        click(edit, R.id.buttonContinue)
        assertEquals(edit.getString(R.string.profile_validation_error_field_empty), email.error?.toString())
        // Text without an at sign is rejected as a wrong format.
        email.editText!!.setText("mine at mail")
        click(edit, R.id.buttonContinue)
        assertEquals(edit.getString(R.string.profile_validation_error_wrong_email_format), email.error?.toString())

        // Back leaves the e-mail form, so the phone form can be opened from the same screen.
        edit.onBackPressed()
        AppHost.passTime(1_000)
        click(edit, R.id.editPhoneButton)
        val phone = shown<TextInputLayout>(edit, R.id.phoneView)!!
        phone.editText!!.setText("12345")
        click(edit, R.id.buttonContinue)
        assertEquals(edit.getString(R.string.profile_validation_error_wrong_phone_format), phone.error?.toString())
        // Neither form may send a PUT while its field check fails.
        assertTrue(backend.callsTo("account/profile").none { it.method == "PUT" })
    }

    @Test
    fun `after a retried e-mail change a wrong e-mail is not sent`() {
        openEdit("+79993330071", "mine@mail.example")
        click(edit, R.id.editEmailButton)
        val email = shown<TextInputLayout>(edit, R.id.emailView)!!
        email.editText!!.setText("new@mail.example")
        // Offline, the first Continue fails. The error's action button then retries the same
        // request once the backend is back online.
        backend.goOffline()
        click(edit, R.id.buttonContinue)
        backend.goOnline()
        click(edit, R.id.errorActionButton)
        AppHost.waitFor("the code screen") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        // Counts the PUTs after the successful retry. A wrong e-mail typed later must not add to
        // it.
        val sent = backend.callsTo("account/profile").count { it.method == "PUT" }

        // The form is still shown after the code screen opened, so the same field is reused.
        email.editText!!.setText("new at mail")
        click(edit, R.id.buttonContinue)
        assertEquals(edit.getString(R.string.profile_validation_error_wrong_email_format), email.error?.toString())
        assertEquals(sent, backend.callsTo("account/profile").count { it.method == "PUT" })
    }

    @Test
    fun `a travel document is added, changed and deleted`() {
        val account = openEdit("+79993330006", null)
        // The second page of the pager holds the travel documents.
        edit.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        AppHost.passTime(1_000)

        click(edit, R.id.buttonAddDocument)
        click(edit, R.id.documentTypeView)
        // The type list's rows are bound after it shows, so the test waits until the wanted row
        // exists.
        AppHost.waitFor("the document types") { shown<RecyclerView>(edit, R.id.recyclerView)?.let { rowWith(it, "Russian passport") } != null }
        rowWith(shown(edit, R.id.recyclerView)!!, "Russian passport")!!.performClick()
        AppHost.passTime(300)
        click(edit, R.id.chooseButton)
        shown<TextInputLayout>(edit, R.id.documentNumberView)!!.editText!!.setText("4500123456")
        click(edit, R.id.continueButton)
        // The backend keeps documents as maps. Only the number field is compared.
        AppHost.waitFor("the stored document") { account.documents.map { it["number"] } == listOf("4500123456") }
        AppHost.waitFor("the document in the list") { "4500123456" in AppHost.screenTexts(edit) }

        // The number text has no click listener of its own. The loop climbs parents until it
        // reaches the clickable list item. If no parent has one, the cast of a non-View parent
        // throws.
        var item: View = shown(edit, R.id.documentNumber)!!
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        AppHost.passTime(1_000)
        shown<TextInputLayout>(edit, R.id.documentNumberView)!!.editText!!.setText("4500654321")
        click(edit, R.id.continueButton)
        AppHost.waitFor("the changed document") { account.documents.map { it["number"] } == listOf("4500654321") }
        AppHost.waitFor("the changed list") { "4500654321" in AppHost.screenTexts(edit) }

        // Deleting from the opened document must clear it from both the backend and the list.
        click(edit, R.id.buttonDelete)
        AppHost.waitFor("no document") { account.documents.isEmpty() && "4500654321" !in AppHost.screenTexts(edit) }
    }


    /**
     * Set by openEdit, which every test calls first. Reading it before that throws.
     */
    private lateinit var edit: ProfileEditFlowActivity

    /**
     * Returns the backend's account, so tests can check its fields after the screen acts on them.
     */
    private fun openEdit(phone: String, email: String?): Account {
        AppHost.awaitAppInit()
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), phone, email = email,
                name = "Pavel", surname = "Orlov"))
        signIn(backend, account)
        edit = Robolectric.buildActivity(ProfileEditFlowActivity::class.java,
                Intent(AppHost.application, ProfileEditFlowActivity::class.java)).setup().get()
        // The safe call covers the time before the view exists. The wait ends once the phone
        // number is filled in.
        AppHost.waitFor("the personal data") { edit.findViewById<TextView>(R.id.phoneView)?.text?.isNotEmpty() == true }
        AppHost.passTime(1_000)
        return account
    }
}
