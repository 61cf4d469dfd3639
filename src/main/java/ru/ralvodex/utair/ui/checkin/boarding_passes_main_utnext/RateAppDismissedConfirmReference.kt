/*
 * Exposes the View's rateAppDismissedRateConfirmIntent method as a one-argument function object,
 * so invoke with a View returns that intent stream.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.Unit
import kotlin.jvm.internal.FunctionReference

internal object RateAppDismissedConfirmReference : FunctionReference(1),
        (BoardingPassList.View) -> Any? {
    override fun invoke(view: BoardingPassList.View) = view.rateAppDismissedRateConfirmIntent()

    override val name: String get() = "rateAppDismissedRateConfirmIntent"

    override fun getOwner() = BoardingPassList.View::class

    /**
     * JVM descriptor: the method takes no parameters and returns an RxJava Observable.
     */
    override fun getSignature() = "rateAppDismissedRateConfirmIntent()Lio/reactivex/Observable;"
}
