/*
 * Covers app work that runs outside the normal screens. It checks push messages and token updates
 * through UtairFirebaseMessagingService, and full-screen messages and forced updates driven by
 * remote-config entries on the backend. It also checks the restart after the system restores an
 * activity in a new process, and the A/B group fetch before a check-in search. Tests reach app
 * singletons through the application's Kodein container and observe the backend through the calls
 * it records. The backend is shared between tests, so clearBackend empties the remote-config
 * entries and promo-seat groups after each test.
 */
package ru.ralvodex.utair.platform

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jakewharton.processphoenix.ProcessPhoenix
import java.security.Permission
import android.preference.PreferenceManager
import com.github.salomonbrys.kodein.instance
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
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
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.data.db.persistense.abtesting.AbTestConfigPersistence
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfig
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.ui.checkin.CheckinFlowActivity
import ru.ralvodex.utair.ui.profile.signIn
import ru.ralvodex.utair.services.UtairFirebaseMessagingService
import ru.ralvodex.utair.ui.main.MainActivity
import ru.ralvodex.utair.ui.remoteconfigmessage.RemoteConfigMessageActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PlatformJobsTest : AppTest() {

    /**
     * JUnit runs this after every test, failed or not, so an entry added by one test cannot show a
     * message or update screen in the next.
     */
    @After
    fun clearBackend() {
        backend.remoteConfig.entries.clear()
        backend.remoteConfig.promoSeatsByUid.clear()
    }

    @Test
    fun `a push message shows a notification, an upgrade push opens the upgrade screen`() {
        AppHost.awaitAppInit()
        // create() runs the service's onCreate; the test then calls its callbacks directly rather
        // than waiting for Firebase to deliver anything.
        val service = Robolectric.buildService(UtairFirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(AppHost.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // A message with only a body and no type gets the default title and opens MainActivity.
        service.onMessageReceived(RemoteMessage.Builder("app@push").setData(mapOf("body" to "Gate changed to 12")).build())
        // Notifications are read by id 0; the count check below shows that the upgrade push reused
        // that id and replaced the first notification.
        val plain = notifications.getNotification(0)
        assertEquals("New message", plain.extras.getString("android.title"))
        assertEquals("Gate changed to 12", plain.extras.getCharSequence("android.text").toString())
        assertEquals(MainActivity::class.java.name, shadowOf(plain.contentIntent).savedIntent.component!!.className)

        // The payload is a JSON string of the booking fields the upgrade flow needs, with its url
        // percent-encoded.
        val payload = """{"lastname":"IVANOV","rloc":"ABC123","ticketNumber":"2982400000001","flightNumber":"UT123","segment":"0","url":"https%3A%2F%2Fexample.org%2Fup"}"""
        service.onMessageReceived(RemoteMessage.Builder("app@push")
            .setData(mapOf("type" to "upgrade", "directionTitle" to "Moscow - Sochi", "payload" to payload, "trackingUrl" to "http://127.0.0.1/t")).build())
        val upgrade = notifications.getNotification(0)
        assertEquals("one notification, replaced", 1, notifications.allNotifications.size)
        assertEquals("Moscow - Sochi", upgrade.extras.getString("android.title"))
        assertEquals("ru.ralvodex.utair.ui.booking_v2.upgrade.UpgradeToBusinessFlowActivity",
            shadowOf(upgrade.contentIntent).savedIntent.component!!.className)

        // A payload that does not parse falls back to the app's launch screen.
        service.onMessageReceived(RemoteMessage.Builder("app@push").setData(mapOf("type" to "upgrade", "payload" to "{")).build())
        assertEquals(MainActivity::class.java.name, shadowOf(notifications.getNotification(0).contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun `an emergency message from the backend's remote config opens the message screen`() {
        AppHost.awaitAppInit()
        // Both remote-config tests store onboarding_flow_version 2 before MainActivity starts and
        // then wait for its first started activity.
        PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit().putInt("onboarding_flow_version", 2).commit()
        // The value holds the title and description the message screen shows; version is the
        // number the app treats as seen once shown.
        backend.remoteConfig.entries += mapOf(
            "key" to "message_fullscreen",
            "value" to mapOf("title" to "Airport closed", "description" to "Flights are delayed by fog"),
            "platforms" to listOf("android"), "version" to 3, "android_min" to 0, "android_max" to 0
        )

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // peekNextStartedActivity checks without removing the entry, so the nextStartedActivity
        // read that follows still gets the intent.
        AppHost.waitFor("the message screen") { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(RemoteConfigMessageActivity::class.java.name, intent.component!!.className)

        val message = Robolectric.buildActivity(RemoteConfigMessageActivity::class.java, intent).setup().get()
        // Lets 500 ms of app time pass before the screen's texts are read.
        AppHost.passTime(500)
        val texts = AppHost.screenTexts(message)
        assertTrue(texts.toString(), texts.containsAll(listOf("Airport closed", "Flights are delayed by fog")))

        // Shown once: the version seen is consumed, a newer one is shown again.
        val remoteConfig = AppHost.application.kodein.instance<ExtendedRemoteConfig>()
        // Version 3 was consumed by showing it, so no message is returned; after the entry is
        // raised to version 4, one message comes back.
        assertNull(remoteConfig.getMessageValues().blockingGet())
        // Map plus map overwrites the version key, so the entry keeps its other fields with
        // version 4.
        backend.remoteConfig.entries[0] = backend.remoteConfig.entries[0] + mapOf("version" to 4)
        assertEquals(1, remoteConfig.getMessageValues().blockingGet()!!.size)
    }

    @Test
    fun `an activity the system restores in a new process restarts the app from the launcher`() {
        AppHost.awaitAppInit()
        // The restart ends the process (Runtime.exit); the host refuses that call here and records it.
        val exits = mutableListOf<Int>()
        val previous = System.getSecurityManager()
        // Runtime.exit asks the security manager through checkExit, so this one records the status
        // and throws to keep the test JVM alive; the empty checkPermission lets every other check
        // pass.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("exit $status")
            }
        })
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        try {
            // A non-null Bundle makes create look like a restore of saved state, which is the case
            // the app answers with a restart.
            controller.create(Bundle())
        } catch (e: RuntimeException) {
            // the refused exit
        } finally {
            // Restored in finally so the refusing manager does not outlive this test, even when
            // create fails some other way.
            System.setSecurityManager(previous)
        }

        // Exactly one exit was attempted, with status 0.
        assertEquals(listOf(0), exits)
        assertTrue(controller.get().isFinishing)
        val restart = shadowOf(controller.get()).nextStartedActivity
        assertEquals(ProcessPhoenix::class.java.name, restart.component!!.className)
        // ProcessPhoenix carries the intents to relaunch in this extra; single() fails unless
        // exactly one is there.
        val launch = restart.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
    }

    @Test
    fun `a forced update cannot be dismissed with Back`() {
        AppHost.awaitAppInit()
        PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit().putInt("onboarding_flow_version", 2).commit()
        backend.remoteConfig.entries += mapOf(
            "key" to "update",
            "value" to mapOf("title" to "Update the app", "description" to "This version is no longer supported", "mode" to "forced"),
            "platforms" to listOf("android"), "version" to 1, "android_min" to 0, "android_max" to 0
        )
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.waitFor("the update screen") { shadowOf(main).peekNextStartedActivity() != null }
        val update = Robolectric.buildActivity(RemoteConfigMessageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppHost.passTime(1_000)
        assertTrue(AppHost.screenTexts(update).toString(), "Update the app" in AppHost.screenTexts(update))

        // Back is sent directly to the activity; with mode forced the screen must stay open.
        update.onBackPressed()
        AppHost.passTime(500)
        // isFinishing stays false only if Back was consumed instead of reaching the default
        // finish.
        assertFalse(update.isFinishing)
    }

    @Test
    fun `a new push token is registered for the signed-in user`() {
        AppHost.awaitAppInit()
        val service = Robolectric.buildService(UtairFirebaseMessagingService::class.java).create().get()
        // A token received while signed out must not reach the subscription endpoint.
        service.onNewToken("guest-device-token")
        assertTrue("a guest has no subscription", backend.callsTo("notification/subscription").isEmpty())

        // nextCardNo gives the account its card number, which is also the key of the stored
        // subscription read below.
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79996660011"))
        signIn(backend, account)
        service.onNewToken("device-token-1")
        // The subscription is stored by card number; !! fails the test if the token was never
        // sent.
        val subscription = backend.profiles.pushSubscriptions[account.cardNo]!!
        assertEquals("device-token-1", subscription["pushToken"])
        // The token is subscribed to both the system and promo channels.
        assertEquals(listOf("system", "promo"), subscription["subscriptions"])
    }

    @Test
    fun `the A-B test group is fetched before a check-in search and stored`() {
        AppHost.awaitAppInit()
        // The backend keys A/B groups by the device udid, so this device is put in the group
        // without promo seats.
        val udid = AppHost.application.kodein.instance<AppInfo>("appInfo").udid
        backend.remoteConfig.promoSeatsByUid[udid] = false
        val persistence = AppHost.application.kodein.instance<AbTestConfigPersistence>()
        // Before any fetch, the stored config defaults to promo seats on.
        assertTrue("promo seats by default", persistence.abTestConfig.checkInPromoSeats)

        val intent = CheckinFlowActivity.createBookingSearchIntent(AppHost.application, BookingSearchParams("UT123", "Ivanov", "AB1234"))
        Robolectric.buildActivity(CheckinFlowActivity::class.java, intent).setup()
        // Waiting for the call and then for the stored value checks both the fetch and that its
        // false result was persisted.
        AppHost.waitFor("the A/B call") { backend.callsTo("api/v1/ab/").isNotEmpty() }
        AppHost.waitFor("the stored group") { !persistence.abTestConfig.checkInPromoSeats }
    }
}
