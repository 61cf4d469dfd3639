/*
 * Exposes the View's rateAppRedirectedToStoreIntent method as a one-argument function object, so
 * invoke with a View returns that intent stream.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.Unit
import kotlin.jvm.internal.FunctionReference

internal object RateAppRedirectedToStoreReference : FunctionReference(1),
        (BoardingPassList.View) -> Any? {
    override fun invoke(view: BoardingPassList.View) = view.rateAppRedirectedToStoreIntent()

    override val name: String get() = "rateAppRedirectedToStoreIntent"

    override fun getOwner() = BoardingPassList.View::class

    /**
     * JVM descriptor: the method takes no parameters and returns an RxJava Observable.
     */
    override fun getSignature() = "rateAppRedirectedToStoreIntent()Lio/reactivex/Observable;"
}
