/*
 * Builds a Kodein module that wires the app's shared services: schedulers, settings storage, auth
 * session, database helpers, analytics, error dispatch, time and image loading. Singleton bindings
 * are built once, on first lookup, and reused; provider bindings build a new object on each
 * lookup. Dependencies not bound here, such as the context, OkHttpClient, repositories and the
 * "appInfo"-tagged AppInfo, must be bound in the same container.
 */
package ru.ralvodex.utair

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.squareup.picasso.Picasso
import com.squareup.picasso.OkHttp3Downloader
import okhttp3.OkHttpClient
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.DefaultAppSchedulers
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.core.util.time.DefaultTimeProvider
import ru.ralvodex.utair.core.util.time.TimeProvider
import ru.ralvodex.utair.data.db.DefaultDatabaseCleaner
import ru.ralvodex.utair.database.DatabaseInitializer
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.domain.services.AnalyticsEventService
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.network.session.RequestAnalyticsLogInterceptor
import ru.ralvodex.utair.ui.util.DefaultErrorDispatcher
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.settings.SharedPreferencesAppSettingsStorage
import ru.ralvodex.utair.util.analytics.DefaultAnalyticsService
import ru.ralvodex.utair.util.analytics.FirebaseAnalyticsEngine
import ru.ralvodex.utair.util.analytics.FlurryAnalyticsEngine
import ru.ralvodex.utair.util.analytics.RequestAnalyticsLogger

fun applicationModule() = Kodein.Module {

    bind<AppSchedulers>() with singleton {
        DefaultAppSchedulers
    }

    bind<DefaultAuthSessionManager>() with singleton {
        // AppInfo is looked up by the "appInfo" tag, so an untagged AppInfo binding would not
        // match.
        DefaultAuthSessionManager(appInfo = instance("appInfo"),
            settingsStorage = instance())
    }

    bind<AppSettingsStorage>() with singleton {
        SharedPreferencesAppSettingsStorage(context = instance())
    }

    bind<DefaultDatabaseCleaner>() with singleton {
        DefaultDatabaseCleaner(boardingPassPersistence = instance(),
            orderPersistence = instance())
    }

    bind<AppTaskScheduler>() with singleton {
        // Needs the application bound under the UTairApplication type to read its init event.
        AppTaskScheduler(appInitEvent = instance<UTairApplication>().appInitEvent())
    }

    // Provider, so each lookup gets a fresh DatabaseInitializer.
    bind<DatabaseInitializer>() with provider {
        DatabaseInitializer(
            pointsRepository = instance(),
            docTypesRepository = instance()
        )
    }

    bind<AnalyticsService>() with singleton {
        val appInfo = instance<AppInfo>("appInfo")
        // The Flurry engine is given the device udid from the tagged AppInfo.
        val engines = listOf(
            FirebaseAnalyticsEngine(),
            FlurryAnalyticsEngine(appInfo.udid)
        )
        DefaultAnalyticsService(instance(), engines)
    }

    bind<AnalyticsEventService>() with singleton {
        // Returns the AnalyticsService singleton itself, so both types share one object and one
        // set of engines.
        instance<AnalyticsService>()
    }
    bind<RequestAnalyticsLogInterceptor.AnalyticsLogger>() with provider {
        RequestAnalyticsLogger(instance())
    }

    bind<ErrorDispatcher>() with singleton {
        DefaultErrorDispatcher()
    }

    bind<TimeProvider>() with singleton {
        DefaultTimeProvider()
    }

    bind<Picasso>() with singleton {
        // Images are downloaded through the shared OkHttpClient.
        Picasso.Builder(instance())
            .downloader(OkHttp3Downloader(instance<OkHttpClient>()))
            .build()
    }
}
