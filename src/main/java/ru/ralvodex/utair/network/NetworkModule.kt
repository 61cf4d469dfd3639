/*
 * Builds the Kodein module that wires the app's networking layer: two OkHttp clients, one shared
 * Moshi instance and the Retrofit-backed services built on them. The untagged client carries the
 * header, auth-signing, logging and analytics interceptors, long timeouts and a custom trust
 * manager. The "simple_ok_http_tag" client has one-second timeouts and only logging. Both Retrofit
 * factories at the bottom route Rx calls onto the IO scheduler and through the backend
 * error-handling adapter. Every binding is a singleton, built on first retrieval and then reused.
 */
package ru.ralvodex.utair.network

import android.content.Context
import com.commonsware.cwac.netsecurity.OkHttp3Integrator
import com.commonsware.cwac.netsecurity.TrustManagerBuilder
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.squareup.moshi.Moshi
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.ralvodex.utair.debugmodule_common.ServerConfig
import ru.ralvodex.utair.network.errors.BackendErrorHandlingRxCallAdapterFactory
import ru.ralvodex.utair.network.json_adapters.BookingSearchResponseJsonAdapter
import ru.ralvodex.utair.network.json_adapters.CheckInStatusAdapter
import ru.ralvodex.utair.network.json_adapters.DirectionAdapter
import ru.ralvodex.utair.network.json_adapters.DocumentFieldListJsonAdapter
import ru.ralvodex.utair.network.json_adapters.FareServiceStatusAdapter
import ru.ralvodex.utair.network.json_adapters.GenderAdapter
import ru.ralvodex.utair.network.json_adapters.IdObjectsAdapter
import ru.ralvodex.utair.network.json_adapters.LocalDateTimeJsonAdapter
import ru.ralvodex.utair.network.json_adapters.PassengerCategoryAdapter
import ru.ralvodex.utair.network.json_adapters.TripTypeAdapter
import ru.ralvodex.utair.network.json_adapters.ZonedDateTimeJsonAdapter
import ru.ralvodex.utair.network.session.AuthTokenSigningInterceptor
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.network.session.RequestAnalyticsLogInterceptor
import ru.ralvodex.utair.network.session.RequestHeadersInterceptor
import ru.ralvodex.utair.network.services.AbTestService
import ru.ralvodex.utair.network.services.AbTestServiceApi
import ru.ralvodex.utair.network.services.DebugBookingDataService
import ru.ralvodex.utair.network.services.DebugBookingDataServiceApi
import ru.ralvodex.utair.network.services.DictionaryService
import ru.ralvodex.utair.network.services.DictionaryServiceApi
import ru.ralvodex.utair.network.services.MiskService
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.network.services.UtairServiceApi
import ru.ralvodex.utair.network.socket.MockSocketIoRxWebSocket
import ru.ralvodex.utair.network.socket.RxWebSocket
import timber.log.Timber

/**
 * BASIC logs only the request and response lines, not headers or bodies. Both clients get this
 * level through createLoggingInterceptor.
 */
private val HTTP_LOG_LEVEL = HttpLoggingInterceptor.Level.BASIC

val DEFAULT_BASE_URL = "https://api.carrier.example/api"
private val DEFAULT_WSS_BASE_URL = "https://api.carrier.example/ws"
val DEFAULT_API_VERSION = "v8"

/**
 * With allowSilentOverride false, a later binding for the same type and tag must be declared as an
 * explicit override or Kodein rejects it. The two OkHttpClient bindings do not clash because only
 * one is tagged.
 */
fun networkModule() = Kodein.Module(allowSilentOverride = false) {

    // This client resolves Context, the "appInfo" instance, a session manager and an analytics
    // dependency from other modules. OkHttp runs network interceptors in the order they are added,
    // so the logging and analytics interceptors see requests that already carry the added headers
    // and auth token.
    bind<OkHttpClient>() with singleton {
        val context = instance<Context>()
        // the maximum number of bytes the cache should use to store responses.
        val size = (10 * 1024 * 1024).toLong() // 10 MiB
        // This cache sits directly in cacheDir, while the simple client uses a subdirectory.
        // OkHttp caches must not share a directory, so the two stay apart.
        val cache = Cache(context.cacheDir, size)

        val okHttpBuilder = OkHttpClient.Builder()
            .connectTimeout(90000L, TimeUnit.MILLISECONDS)
            .readTimeout(90000L, TimeUnit.MILLISECONDS)
            .writeTimeout(90000L, TimeUnit.MILLISECONDS)
            .addNetworkInterceptor(RequestHeadersInterceptor(instance("appInfo")))
            .addNetworkInterceptor(
                AuthTokenSigningInterceptor(
                    sessionManager = instance()
                )
            )
            .addNetworkInterceptor(createLoggingInterceptor())
            .addNetworkInterceptor(RequestAnalyticsLogInterceptor(instance()))
            .cache(cache)

        // The trust manager built from the manifest's network security config is applied to the
        // builder. It therefore has to happen before build(); the built client would not pick up
        // later changes.
        OkHttp3Integrator.applyTo(TrustManagerBuilder().withManifestConfig(context), okHttpBuilder)

        okHttpBuilder.build()
    }

    // Every request for RxWebSocket gets one MockSocketIoRxWebSocket, built without any URL or
    // client.
    bind<RxWebSocket>() with singleton {
        MockSocketIoRxWebSocket()
    }

    // Lacks the header and auth interceptors, so requests through it go out unsigned. A response
    // taking longer than one second fails with a timeout.
    bind<OkHttpClient>("simple_ok_http_tag") with singleton {
        val context = instance<Context>()

        val size = (10 * 1024 * 1024).toLong() // 10 MiB
        val cache = Cache(File(context.cacheDir, "simple_http_cache"), size)

        OkHttpClient.Builder()
            .connectTimeout(1000, TimeUnit.MILLISECONDS)
            .readTimeout(1000, TimeUnit.MILLISECONDS)
            .writeTimeout(1000, TimeUnit.MILLISECONDS)
            .addNetworkInterceptor(createLoggingInterceptor())
            .cache(cache)
            .build()
    }

    // Adapters passed to add() are consulted in insertion order, ahead of Moshi's built-in ones.
    // This one instance serves every Retrofit built in this module.
    bind<Moshi>() with singleton {
        Moshi.Builder()
            .add(ZonedDateTimeJsonAdapter())
            .add(LocalDateTimeJsonAdapter())
            .add(CheckInStatusAdapter())
            .add(GenderAdapter())
            .add(DirectionAdapter())
            .add(PassengerCategoryAdapter())
            .add(FareServiceStatusAdapter())
            .add(TripTypeAdapter())
            .add(BookingSearchResponseJsonAdapter())
            .add(IdObjectsAdapter())
            .add(DocumentFieldListJsonAdapter())
            .build()
    }

    // The Locale is injected as a provider rather than an instance, so the service can read the
    // current locale each time it invokes the provider. The tagged ServerConfig supplies the
    // platform, base URL and API version.
    bind<UtairService>() with singleton {
        val serverConfig = instance<ServerConfig>("serverConfig")
        val localeProvider = provider<Locale>()
        UtairService(
            sessionManager = instance<DefaultAuthSessionManager>(),
            localeProvider = localeProvider,
            devicePlatform = serverConfig.platform,
            serviceApi = createDefaultRetrofit(
                okHttpClient = instance<OkHttpClient>(),
                moshi = instance<Moshi>(),
                serverConfig = serverConfig
            ).create(UtairServiceApi::class.java)
        )
    }
    // The A/B host comes from the system property "ru.ralvodex.utair.abTestUrl" (runs and tests point
    // it at the backend stand-in), as the base URL does in defaultServerConfig, or else is the
    // service's own host.
    bind<AbTestService>() with singleton {
        AbTestService(
            serviceApi = createMiskRetrofit(
                okHttpClient = instance<OkHttpClient>("simple_ok_http_tag"),
                moshi = instance<Moshi>(),
                baseUrl = System.getProperty("ru.ralvodex.utair.abTestUrl") ?: "https://b.carrier.example/api"
            ).create(AbTestServiceApi::class.java)
        )
    }
    // The host is fixed here, with no system-property override, unlike the A/B binding.
    bind<DebugBookingDataService>() with singleton {
        DebugBookingDataService(
            serviceApi = createMiskRetrofit(
                okHttpClient = instance<OkHttpClient>("simple_ok_http_tag"),
                moshi = instance<Moshi>(),
                baseUrl = "https://app-test.carrier.example"
            ).create(DebugBookingDataServiceApi::class.java)
        )
    }
    // Receives the bare simple client directly, with no Retrofit, converter or error adapter.
    bind<MiskService>() with singleton {
        MiskService(
            oKHttpClient = instance<OkHttpClient>("simple_ok_http_tag")
        )
    }
    // Resolving the main service here builds that singleton first if it does not exist yet. A
    // second Retrofit is created over the same client and config.
    bind<DictionaryService>() with singleton {
        DictionaryService(
            utairService = instance(),
            serviceApi = createDefaultRetrofit(
                okHttpClient = instance(),
                moshi = instance(),
                serverConfig = instance("serverConfig")
            ).create(DictionaryServiceApi::class.java)
        )
    }
}

/**
 * The base URL is the config's URL, a slash, then the version and a slash. For baseUrl "X" and
 * version "v8" it gives "X/v8/"; for a blank version it gives "X/". The trailing slash matters
 * because Retrofit rejects base URLs that do not end in "/".
 */
private fun createDefaultRetrofit(
    okHttpClient: OkHttpClient,
    moshi: Moshi,
    serverConfig: ServerConfig
): Retrofit {
    // Subscriptions made by generated calls run on the IO scheduler. The backend error adapter
    // wraps this Rx factory, so failures pass through it first.
    val rxAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
    val apiVersion = serverConfig.apiVersion
    return Retrofit.Builder()
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(BackendErrorHandlingRxCallAdapterFactory(rxAdapterFactory))
        .client(okHttpClient)
        // a blank api version leaves the version segment out of the url
        .baseUrl("${serverConfig.baseUrl}/${if (apiVersion.isBlank()) "" else "$apiVersion/"}")
        .build()
}

private fun createMiskRetrofit(
    okHttpClient: OkHttpClient,
    moshi: Moshi,
    baseUrl: String
): Retrofit {
    // Same scheduler and error handling as the default factory, but the version segment is never
    // added.
    val rxAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
    return Retrofit.Builder()
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(BackendErrorHandlingRxCallAdapterFactory(rxAdapterFactory))
        .client(okHttpClient)
        .baseUrl("$baseUrl/")
        .build()
}

/**
 * Each call creates a new interceptor, so the two clients never share one. Messages go to Timber
 * at debug level under the "OkHttp" tag.
 */
private fun createLoggingInterceptor(): HttpLoggingInterceptor {
    val loggingInterceptor = HttpLoggingInterceptor { message ->
        Timber.tag("OkHttp").d(message)
    }
    loggingInterceptor.level = HTTP_LOG_LEVEL
    return loggingInterceptor
}
