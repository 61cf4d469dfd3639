/*
 * Defines the application object, which builds a lazily created Kodein container and sets up the
 * app when the process starts. The container combines the feature and data modules with app-wide
 * constants and bindings. onCreate runs first: it returns early in the LeakCanary analyzer process
 * and the ProcessPhoenix restart process, then installs LeakCanary and configures StrictMode,
 * background jobs, remote config and the web socket. The slower work (Crashlytics, ThreeTen, the
 * database and dictionary sync jobs) sits in initializeApplication as a Completable that runs only
 * when the base class subscribes to it.
 */
package ru.ralvodex.utair

import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.provider.Settings
import android.support.multidex.MultiDex

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.evernote.android.job.JobManager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.lazy
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.with
import com.jakewharton.processphoenix.ProcessPhoenix
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher

import io.fabric.sdk.android.Fabric
import io.reactivex.Completable

import java.util.Locale

import ru.ralvodex.baseui.AppConfig
import ru.ralvodex.baseui.BaseApplicationComponent
import ru.ralvodex.utair.data.db.di.dataSourceStorageModule
import ru.ralvodex.utair.data.db.persistense.abtesting.AbTestConfigPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.seats.ComfortSeatTutorialPersistence
import ru.ralvodex.utair.data.repositories.di.repositoriesModule
import ru.ralvodex.utair.database.DatabaseInitializer
import ru.ralvodex.utair.debugmodule.createBaseUrlProvider
import ru.ralvodex.utair.debugmodule.initializeDebugTools
import ru.ralvodex.utair.domain.di.domainModule
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfig
import ru.ralvodex.utair.network.networkModule
import ru.ralvodex.utair.network.services.AbTestService
import ru.ralvodex.utair.network.socket.RxWebSocket
import ru.ralvodex.utair.sync.DictionaryPointsSyncJob
import ru.ralvodex.utair.sync.DictionaryTaisDocTypesSyncJob
import ru.ralvodex.utair.sync.UtairJobCreator
import ru.ralvodex.utair.ui.booking.common.bookingModule
import ru.ralvodex.utair.ui.checkin.common.checkInModule
import ru.ralvodex.utair.ui.common.EmergencyWatchActivityDelegate
import ru.ralvodex.utair.ui.defaultServerConfig
import ru.ralvodex.utair.ui.profile.di.profileModule
import ru.ralvodex.utair.ui.util.RemoteConfig
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.views.UProgressBar
import ru.ralvodex.utair.util.AbTestingRemoteConfig
import ru.ralvodex.utair.util.AppFirebaseRemoteConfig
import ru.ralvodex.utair.util.LeakCanaryRefWatcher

import timber.log.Timber

/**
 * Passes AppConfig built from BuildConfig.RELEASE to the base class and implements KodeinAware, so
 * getApplication(context).kodein gives any caller the graph.
 */
class UTairApplication : UtBaseApplication<BaseApplicationComponent>(AppConfig(BuildConfig.RELEASE)), KodeinAware {

    private lateinit var refWatcher: RefWatcher

    /**
     * Built on first access, which in onCreate is configureSync, so the module imports and the
     * constants below are evaluated once at that point.
     */
    override val kodein: Kodein by Kodein.lazy {
        import(networkModule())
        import(applicationModule())
        import(checkInModule())
        import(bookingModule())
        import(profileModule())
        import(domainModule())
        import(repositoriesModule())
        import(dataSourceStorageModule())
        // The trailing () calls the function returned by createBaseUrlProvider, so the constant
        // holds its result, not the provider.
        constant("serverConfig") with createBaseUrlProvider(this@UTairApplication, defaultServerConfig)()
        // AppInfo is computed only once, when the container is built, so later screen or build
        // changes are not reflected.
        constant("appInfo") with getAppInfo()

        bind<Locale>() with provider { currentLocale() }
        bind<UTairApplication>() with instance(this@UTairApplication)
        bind<Context>() with instance(this@UTairApplication)
        // This provider reads refWatcher, a lateinit set in onCreate, so resolving it before
        // LeakCanary.install would throw UninitializedPropertyAccessException.
        bind<Any>() with provider { LeakCanaryRefWatcher(refWatcher) }
        bind<RemoteConfig>() with instance(remoteConfig)
        // The named binding keeps A/B-test config apart from the unnamed Firebase RemoteConfig
        // above; a new instance is built on each lookup.
        bind<RemoteConfig>("a_b_testing_remote_config") with provider {
            AbTestingRemoteConfig(instance<AbTestService>(), instance<AppInfo>("appInfo"), instance<AbTestConfigPersistence>())
        }
    }

    /**
     * Declared after the lazy kodein, but the lambda only runs after construction, so remoteConfig
     * is already set when the container reads it.
     */
    private val remoteConfig = AppFirebaseRemoteConfig()

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext, because MultiDex needs the attached base context to
        // load the secondary dex files.
        MultiDex.install(this)
    }

    override fun onCreate() {

        super.onCreate()
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }

        // ProcessPhoenix restarts the app through a separate short-lived process, and returning
        // here keeps that process from initialising everything a second time.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            return
        }


        checkReflectiveClassNameConstants()


        // Must precede any lookup of the LeakCanaryRefWatcher binding, because that binding needs
        // refWatcher.
        refWatcher = LeakCanary.install(this)

        configureLogging()
        configureStrictMode()
        configureSync()
        configureFirebaseRemoteConfig()
        configureWebSocket()
        initializeDebugTools(this, "release")

        UProgressBar.warmUp(this)

        registerActivityLifecycleCallbacks(EmergencyWatchActivityDelegate(kodein.instance<ExtendedRemoteConfig>()))
        kodein.instance<ComfortSeatTutorialPersistence>().setShowTutorialComfortSeat(true)
    }

    private fun configureSync() {
        // configureStrictMode has already run, so debug builds loosen the disk policy while
        // JobManager sets up its storage. Only the first returned policy is kept, because it is
        // the one in force before any loosening.
        val oldPolicy = if (BuildConfig.DEBUG) {
            val oldPolicy = StrictMode.allowThreadDiskReads()
            StrictMode.allowThreadDiskWrites()
            oldPolicy
        } else {
            null
        }

        JobManager.create(this).addJobCreator(UtairJobCreator(kodein))

        // The saved policy is null in non-debug builds, so nothing is restored there.
        oldPolicy?.let { StrictMode.setThreadPolicy(oldPolicy) }
    }

    private fun configureFirebaseRemoteConfig() {

        remoteConfig.initialize()
    }

    private fun configureWebSocket() {
        kodein.instance<RxWebSocket>().openSocket()
    }

    private fun configureLogging() {
        if ("production" == "prerelease") {
            Timber.plant(Timber.DebugTree())
        }
    }

    private fun configureStrictMode() {
        // Every non-release build logs all thread and VM violations but does not crash on them.
        if (!BuildConfig.RELEASE) {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
        }
    }

    override fun createComponent(): BaseApplicationComponent {
        return object : BaseApplicationComponent {

        }

    }


    private fun configureFabric() {
        // In debug builds Crashlytics is registered with its core disabled, so crashes are not
        // reported.
        val crashlyticsKit = Crashlytics.Builder()
          .core(CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build())
          .build()

        Fabric.with(this, crashlyticsKit)
    }


    /**
     * Nothing runs until the Completable is subscribed. Each step runs in order, and the first
     * exception ends the rest and becomes an onError.
     */
    override fun initializeApplication(applicationComponent: BaseApplicationComponent) =
      Completable.fromAction {
          configureFabric()
          AndroidThreeTen.init(this)
          kodein.instance<DatabaseInitializer>().initialize()
          // Each dictionary job is scheduled to run once right away and also as a repeating job.
          DictionaryPointsSyncJob.scheduleOnce()
          DictionaryPointsSyncJob.schedulePeriodic()
          DictionaryTaisDocTypesSyncJob.scheduleOnce()
          DictionaryTaisDocTypesSyncJob.schedulePeriodic()
      }


    private fun getAppInfo(): AppInfo {
        val udid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)

        Timber.e("udid " + udid)
        // Maps the exact densityDpi to Android's bucket name. For example, 480 gives "xxhdpi", and
        // a value with no bucket, such as 420, falls back to "420".
        val density = resources.displayMetrics.let { dm ->
            when (dm.densityDpi) {
                120 -> "ldpi"
                160 -> "mdpi"
                213 -> "tvdpi"
                240 -> "hdpi"
                320 -> "xhdpi"
                480 -> "xxhdpi"
                640 -> "xxxhdpi"
                else -> dm.densityDpi.toString()
            }


        }


        // Gives a string such as "1080x1920-480dpi-xxhdpi", with width, height, dpi and bucket in
        // that order.
        val screenInfo = "${resources.displayMetrics.widthPixels}x${resources.displayMetrics.heightPixels}-${resources.displayMetrics.densityDpi}dpi-$density"

        return AppInfo(
          osVersion = Build.VERSION.RELEASE,
          brandName = Build.MANUFACTURER,
          model = Build.MODEL,
          udid = udid,
          screenResolution = screenInfo,
          widthPx = resources.displayMetrics.widthPixels,
          heightPx = resources.displayMetrics.heightPixels,
          appVersion = "4.25.461.rel",
          appVersionCode = 66,
          buildNumber = BuildConfig.BUILD_NUMBER
        )
    }


    private fun checkReflectiveClassNameConstants() {

    }

}

/**
 * The application object of this context as the UTairApplication.
 */
fun getApplication(context: Context) = context.applicationContext as UTairApplication
