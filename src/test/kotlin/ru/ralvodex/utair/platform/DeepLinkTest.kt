/*
 * Checks how DeepLinkHandlingActivity routes a dynamic link. Each test builds a VIEW intent in the
 * form Play services delivers after it resolves a link: the short link is the data, and a
 * serialized DynamicLinkData in an extra carries the real deep link. The test starts the activity
 * on that intent through Robolectric and waits until it finishes. A deep link whose path begins
 * with a known command starts ProfileAuthFlowActivity in a new task, with the command and code as
 * extras. An unknown path starts nothing, and the activity finishes in both cases.
 */
package ru.ralvodex.utair.platform

import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.Assert.assertEquals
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
import ru.ralvodex.utair.ui.deeplinks.DeepLinkHandlingActivity
import ru.ralvodex.utair.ui.profile.ProfileAuthFlowActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class DeepLinkTest : AppTest() {

    @Test
    fun `a dynamic link to a profile confirmation opens it in a new task`() {
        // The path is command, then email, then code; the test expects the first segment back as
        // the command extra and the last, 4821, as the code extra.
        val activity = open("https://mobileapp.carrier.example/confirm_email/anna@mail.example/4821")

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileAuthFlowActivity::class.java.name, started.component!!.className)
        assertEquals("confirm_email", started.getStringExtra("ru.ralvodex.utair.ui.deep_link_command"))
        assertEquals("4821", started.getStringExtra("ru.ralvodex.utair.ui.confirm_code"))
        // FLAG_ACTIVITY_NEW_TASK is one bit of flags, so the masked value is non-zero only when
        // that bit is set.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `an unknown link opens nothing`() {
        val activity = open("https://mobileapp.carrier.example/loyalty/open/7")
        // nextStartedActivity returns null when nothing was started; it also removes the entry it
        // returns, so a second read would not see it.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    /**
     * Starts the link activity as the system does for a dynamic link that Play services resolved:
     * the short link as the data, the deep link it stands for in the extra that the library reads.
     */
    private fun open(deepLink: String): DeepLinkHandlingActivity {
        // App start-up must finish before the activity reads the link.
        AppHost.awaitAppInit()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://carrier.page.example/x1"))
        // The data goes under the extra key the Dynamic Links library reads, so the activity's
        // link lookup finds the deep link in the intent itself.
        SafeParcelableSerializer.serializeToIntentExtra(
                DynamicLinkData("https://carrier.page.example/x1", deepLink, 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        val activity = Robolectric.buildActivity(DeepLinkHandlingActivity::class.java, intent).setup().get()
        // The checks wait for finish() rather than running right after setup, because the activity
        // finishes only once its link handling is done.
        AppHost.waitFor("the link") { activity.isFinishing }
        return activity
    }
}
