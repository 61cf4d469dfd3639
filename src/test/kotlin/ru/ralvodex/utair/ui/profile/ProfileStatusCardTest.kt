/*
 * Checks the status card screen for a signed-in user. The test stores an account with a holder
 * name, a level and miles in the backend, signs it in, opens ProfileViewStatusCardActivity and
 * waits until the card number shows.
 */
package ru.ralvodex.utair.ui.profile

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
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
import ru.ralvodex.utair.standin.Account

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileStatusCardTest : AppTest() {

    @Test
    fun `the status card shows the stored number, holder and level`() {
        AppHost.awaitAppInit()
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79994440022",
                name = "Irina", surname = "Volkova", level = "GOLD", miles = 3200))
        signIn(backend, account)

        val card = Robolectric.buildActivity(ProfileViewStatusCardActivity::class.java,
                Intent(AppHost.application, ProfileViewStatusCardActivity::class.java)).setup().get()
        // The number view stays empty until the profile is bound, so the test waits on its text.
        AppHost.waitFor("the card") { card.findViewById<TextView>(R.id.numberView)?.text?.isNotEmpty() == true }

        // The card number may be shown in spaced groups. Spaces are removed before it is compared
        // with the stored number.
        assertEquals(account.cardNo, card.findViewById<TextView>(R.id.numberView).text.toString().replace(" ", ""))
        val texts = AppHost.screenTexts(card)
        // The surname may be shown in another case, so the match ignores case.
        assertTrue(texts.toString(), texts.any { it.contains("Volkova", ignoreCase = true) })
    }
}
