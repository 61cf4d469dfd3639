package ru.ralvodex.baseui

import android.app.Application
import android.os.Handler
import android.os.Looper
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Creates the application component in onCreate and starts initializeApplication with it on a
 * background thread once the subclass's onCreate has run too (it sets up what the initialization
 * uses, such as the job manager), or earlier when appInitEvent is subscribed first. appInitEvent
 * completes once that initialization has completed (or fails with its error), for every
 * subscriber, early or late.
 */
abstract class BaseApplication<out C : BaseApplicationComponent>(val appConfig: AppConfig) : Application() {

    private lateinit var initEvent: Completable

    abstract fun createComponent(): C

    abstract fun initializeApplication(applicationComponent: @UnsafeVariance C): Completable

    override fun onCreate() {
        super.onCreate()
        val component = createComponent()
        initEvent = Completable.defer { initializeApplication(component) }
            .subscribeOn(Schedulers.io())
            .cache()
        Handler(Looper.getMainLooper()).post {
            initEvent.subscribe({ Timber.d("application initialized") }, { Timber.e(it, "application initialization failed") })
        }
    }

    fun appInitEvent(): Completable = initEvent
}
