package ru.ralvodex.utair.network.session

import com.evernote.android.job.Job
import com.github.salomonbrys.kodein.instance
import io.reactivex.subjects.SingleSubject
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.network.services.UtairService

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SessionRefreshTest : AppTest() {

    @Test
    fun `a call with an expired token refreshes it and retries once`() {
        AppHost.awaitAppInit()
        // The first guarded call gets a guest session.
        assertEquals(Job.Result.SUCCESS, AppHost.runScheduledJob("job_dict_points_single"))
        // The token the guest session had before expiry, taken from the last call the points job
        // made.
        val oldToken = backend.callsTo("tais/dicts/points/versioned").last().token!!

        // Expiring and then clearing the log leaves only the next job's calls to check.
        backend.sessions.expireAll()
        backend.calls.clear()
        assertEquals(Job.Result.SUCCESS, AppHost.runScheduledJob("job_dict_tais_doc_types_single"))

        val calls = backend.calls.toList()
        // The expected log: one 401, one refresh, then two document-types calls that succeed.
        assertEquals(
            listOf(
                "tais/dicts/document_types" to 401,
                "sessions/refresh" to 200,
                "tais/dicts/document_types" to 200,
                "tais/dicts/document_types" to 200
            ),
            calls.map { it.path to it.status }
        )
        assertEquals("AuthTokenExpired", calls[0].errorKey)
        assertEquals(oldToken, calls[0].token)
        // The refreshed token differs from the old one, and both later calls use it.
        val newToken = calls[2].token
        assertNotEquals(oldToken, newToken)
        assertEquals(newToken, calls[3].token)
        // The new token is also saved in the app's settings under guest_token.
        assertEquals(newToken, AppHost.application.kodein.instance<AppSettingsStorage>().getValue("guest_token"))
    }

    @Test
    fun `two calls that start at once on an expired token refresh it once`() {
        AppHost.awaitAppInit()
        assertEquals(Job.Result.SUCCESS, AppHost.runScheduledJob("job_dict_points_single"))
        val service = AppHost.application.kodein.instance<UtairService>()
        // A call still in progress; the two calls below wait for it and start when it ends.
        val inProgress = SingleSubject.create<Any>()
        // Passing the subject through sessionExpirationGuard registers a call in progress. It
        // stays open until onSuccess below.
        inProgress.compose(service.sessionManager.sessionExpirationGuard()).subscribe()

        backend.sessions.expireAll()
        backend.calls.clear()
        // test() subscribes at once, so both calls are made while the guarded call is still open.
        val calls = List(2) { service.getRemoteConfig().test() }
        // Ending the open call lets the two waiting calls go ahead. The log below allows only one
        // 401 and one refresh between them.
        inProgress.onSuccess(Unit)

        // Each call has to end within 20 seconds with exactly one value and no error.
        calls.forEach { it.awaitDone(20, TimeUnit.SECONDS).assertNoErrors().assertValueCount(1) }
        assertEquals(
            listOf(
                "common/remoteconfig" to 401,
                "sessions/refresh" to 200,
                "common/remoteconfig" to 200,
                "common/remoteconfig" to 200
            ),
            backend.calls.map { it.path to it.status }
        )
    }
}
