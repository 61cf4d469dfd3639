/*
 * Walks the sign-up flow of ProfileAuthFlowActivity. A phone number is needed, then the consent
 * box, and only then does the backend create the account and send a code. Typing that code on the
 * keypad signs the new account in and opens a summary screen, whose personal data form checks its
 * fields before sending. A second test ticks the consent before typing the phone and checks that
 * submitting keeps the typed number. Every step that makes a screen change is followed by a pause
 * or a wait.
 */
package ru.ralvodex.utair.ui.profile

import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.CheckBox
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileSignUpTest : AppTest() {

    @Test
    fun `sign-up needs a phone and the consent, then the code opens the summary and personal data is checked`() {
        AppHost.awaitAppInit()
        val activity = Robolectric.buildActivity(ProfileAuthFlowActivity::class.java,
                ProfileAuthFlowActivity.createSignUpFlowIntent(AppHost.application)).setup().get()
        AppHost.passTime(500)
        val phone = activity.findViewById<TextInputLayout>(R.id.phoneNumberView)

        // Two digits are too short for a phone, so the field shows an error.
        phone.editText!!.setText("12")
        activity.findViewById<View>(R.id.signUpButton).performClick()
        AppHost.passTime(500)
        assertNotNull(phone.error)
        // A valid phone without the consent must not create an account: no profile call is made.
        phone.editText!!.setText("+7 999 444-55-66")
        activity.findViewById<View>(R.id.signUpButton).performClick()
        AppHost.passTime(500)
        assertTrue(backend.callsTo("account/profile").isEmpty())

        activity.findViewById<CheckBox>(R.id.consensusCheckBox).isChecked = true
        activity.findViewById<View>(R.id.signUpButton).performClick()
        AppHost.waitFor("the code screen") { activity.findViewById<View>(R.id.keypadView0) != null }
        AppHost.passTime(1_000)
        // The backend stores the phone in plain digits, so the typed "+7 999 444-55-66" is looked
        // up without spaces or dashes.
        val account = backend.profiles.find("+79994445566")!!
        // Sign-up records a positive consent time on the account.
        assertTrue(account.consentTime!! > 0)
        val keys = listOf(R.id.keypadView0, R.id.keypadView1, R.id.keypadView2, R.id.keypadView3, R.id.keypadView4,
                R.id.keypadView5, R.id.keypadView6, R.id.keypadView7, R.id.keypadView8, R.id.keypadView9)
        // Each digit character minus '0' gives its index in keys, for example '7' gives index 7.
        backend.profiles.sentCodes.last().code.forEach { activity.findViewById<View>(keys[it - '0']).performClick() }
        AppHost.waitFor("the summary") { activity.findViewById<View>(R.id.buttonPersonalData) != null }
        // Sign-up also logs in, with the new card number as the user id.
        assertEquals(account.cardNo, AppHost.application.kodein.instance<DefaultAuthSessionManager>().getLoggedInUserId())

        activity.findViewById<View>(R.id.buttonPersonalData).performClick()
        AppHost.passTime(1_000)
        // The last name is left empty and the e-mail is malformed, so both fields get an error and
        // no PUT is sent.
        activity.findViewById<TextInputLayout>(R.id.emailView).editText!!.setText("not an e-mail")
        activity.findViewById<View>(R.id.continueButton).performClick()
        AppHost.passTime(500)
        assertNotNull(activity.findViewById<TextInputLayout>(R.id.emailView).error)
        assertNotNull(activity.findViewById<TextInputLayout>(R.id.lastNameView).error)
        assertTrue(backend.callsTo("account/profile").none { it.method == "PUT" })
    }

    @Test
    fun `a phone typed after the consent stays in the field on submit`() {
        AppHost.awaitAppInit()
        val activity = Robolectric.buildActivity(ProfileAuthFlowActivity::class.java,
                ProfileAuthFlowActivity.createSignUpFlowIntent(AppHost.application)).setup().get()
        AppHost.passTime(500)
        val phone = activity.findViewById<TextInputLayout>(R.id.phoneNumberView)

        activity.findViewById<CheckBox>(R.id.consensusCheckBox).isChecked = true
        AppHost.passTime(500)
        phone.editText!!.setText("+7 999 444-55-77")
        activity.findViewById<View>(R.id.signUpButton).performClick()
        AppHost.waitFor("the code screen") { activity.findViewById<View>(R.id.keypadView0) != null }
        // Reaching the code screen must not reset or reformat the phone field.
        assertEquals("+7 999 444-55-77", phone.editText!!.text.toString())
    }
}
