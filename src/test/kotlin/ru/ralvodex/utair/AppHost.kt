package ru.ralvodex.utair

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobProxy
import com.evernote.android.job.util.JobCat
import com.evernote.android.job.v21.PlatformJobService
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.leakcanary.internal.LeakCanaryInternals
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.ui.util.appKillDetector

/**
 * What the host (Android, here Robolectric) does for the app in tests and in the start runner:
 * starts the backend stand-in and points the app at it, waits for the app's start, runs the jobs
 * the app scheduled, lets time pass on the main thread, and reads and saves the screen.
 */
object AppHost {

    /** The setting that ru.ralvodex.utair.ui.defaultServerConfig reads the base URL from. */
    const val BASE_URL_PROPERTY = "ru.ralvodex.utair.baseUrl"

    /** The setting that the A/B test service's host is read from (NetworkModule). */
    const val AB_TEST_URL_PROPERTY = "ru.ralvodex.utair.abTestUrl"

    /**
     * Starts a stand-in and points the app at it. Call it before the Application is created (in
     * a @BeforeClass): the app reads the base URL once, when it builds its object graph.
     */
    fun startBackend(): StandInBackend {
        val backend = StandInBackend().start()
        System.setProperty(BASE_URL_PROPERTY, backend.baseUrl)
        System.setProperty(AB_TEST_URL_PROPERTY, backend.baseUrl)
        return backend
    }

    fun stopBackend(backend: StandInBackend) {
        backend.shutdown()
        System.clearProperty(BASE_URL_PROPERTY)
        System.clearProperty(AB_TEST_URL_PROPERTY)
    }

    /**
     * The app, created on first use as the device would start it. A device has an ANDROID_ID,
     * which the app reads at start; tests that boot the app take @LazyApplication(LazyLoad.ON),
     * so that the host sets it first.
     */
    val application: UTairApplication
        get() {
            if (Settings.Secure.getString(null, Settings.Secure.ANDROID_ID) == null) {
                Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2c9a1e7b3d4c60")
            }
            val app = RuntimeEnvironment.getApplication() as UTairApplication
            if (firebaseStartedFor !== app) startFirebase(app)
            return app
        }

    private var firebaseStartedFor: Application? = null

    /**
     * Runs Firebase's init provider, which the platform creates with the manifest's other providers
     * when it starts the process, and which sets up FirebaseApp. Robolectric creates the Application
     * without it, so it runs right after: the Application's own onCreate ran before Firebase was set
     * up (its remote config keeps its built-in defaults).
     */
    private fun startFirebase(app: Application) {
        firebaseStartedFor = app
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            .single { it.name == FirebaseInitProvider::class.java.name }
        Robolectric.buildContentProvider(FirebaseInitProvider::class.java).create(info)
    }

    /** Waits until the app's start-up work (database seed, job scheduling) has completed. */
    fun awaitAppInit() {
        check(application.appInitEvent().blockingAwait(60, TimeUnit.SECONDS)) { "the app did not finish its start-up" }
    }

    /**
     * Runs the job the app scheduled under [tag] now, as the platform's job service does when its
     * time has come, and returns its result.
     */
    fun runScheduledJob(tag: String): Job.Result {
        val request = JobManager.instance().getAllJobRequestsForTag(tag).single()
        val service = Robolectric.buildService(PlatformJobService::class.java).create().get()
        val common = JobProxy.Common(service, JobCat("AppHost"), request.jobId)
        val pending = common.getPendingRequest(true, true) ?: error("job $tag is not pending")
        return common.executeJobRequest(pending, null)
    }

    /**
     * Forgets what the last test's Application left in process-wide singletons (the JobManager,
     * LeakCanary's installed watcher, the FirebaseApp, the flag that tells a restored activity of
     * a new process and the design library's snackbar manager): on a device each start is a new
     * process, and a new Application must create its own. A snackbar manager kept from the last
     * test still counts that test's snackbar as shown, whose timeout the host dropped with its
     * main looper, and queues every later snackbar behind it for good.
     */
    fun resetProcess() {
        val field = JobManager::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as JobManager?)?.cancelAll()
        field.set(null, null)
        LeakCanaryInternals.installedRefWatcher = null
        FirebaseApp.clearInstancesForTest()
        appKillDetector = false
        val snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager")
        snackbars.isAccessible = true
        snackbars.set(null, null)
    }

    /** Lets [millis] pass on the main thread, running what was posted for that time. */
    fun passTime(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Lets time pass on the main thread until [done] holds, while the app's background threads
     * (network, database) work; fails after [seconds].
     */
    fun waitFor(what: String, seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
            passTime(50)
        }
        passTime(200)
    }

    /** The texts shown on the activity's window, top to bottom as the views are laid out. */
    fun screenTexts(activity: Activity): List<String> =
        shownTextViews(activity.window.decorView).filter { it.text.isNotBlank() }.map { it.text.toString() }

    /** The text views shown under [root], top to bottom as the views are laid out. */
    fun shownTextViews(root: View): List<TextView> {
        val found = mutableListOf<TextView>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) found += view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(root)
        return found
    }

    /** Draws the activity's window into a PNG file. */
    fun savePng(activity: Activity, file: File) {
        passTime(0)
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * A test class that boots the app: the backend stand-in runs while the class's tests do, and the
 * process is reset after each test ([AppHost.resetProcess]).
 */
abstract class AppTest {

    companion object {
        lateinit var backend: StandInBackend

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
    fun resetProcess() = AppHost.resetProcess()
}
