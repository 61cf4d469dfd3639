/*
 * Turns the View's rateAppRedirectedToFeedbackIntent method into a one-argument function object,
 * so invoke with a View yields that intent stream.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.Unit
import kotlin.jvm.internal.FunctionReference

internal object RateAppRedirectedToFeedbackReference : FunctionReference(1),
        (BoardingPassList.View) -> Any? {
    override fun invoke(view: BoardingPassList.View) = view.rateAppRedirectedToFeedbackIntent()

    override val name: String get() = "rateAppRedirectedToFeedbackIntent"

    override fun getOwner() = BoardingPassList.View::class

    /**
     * JVM descriptor: the method takes no parameters and returns an RxJava Observable.
     */
    override fun getSignature() = "rateAppRedirectedToFeedbackIntent()Lio/reactivex/Observable;"
}
