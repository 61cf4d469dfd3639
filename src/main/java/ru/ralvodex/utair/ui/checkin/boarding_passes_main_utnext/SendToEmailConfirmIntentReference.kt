/*
 * Turns the View's sendToEmailConfirmIntent method into a one-argument function object, so invoke
 * with a View returns that intent stream.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.Pair
import kotlin.jvm.internal.FunctionReference
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object SendToEmailConfirmIntentReference : FunctionReference(1),
        (BoardingPassList.View) -> Any? {
    override fun invoke(view: BoardingPassList.View) = view.sendToEmailConfirmIntent()

    override val name: String get() = "sendToEmailConfirmIntent"

    override fun getOwner() = BoardingPassList.View::class

    /**
     * JVM descriptor: the method takes no parameters and returns an RxJava Observable.
     */
    override fun getSignature() = "sendToEmailConfirmIntent()Lio/reactivex/Observable;"
}
