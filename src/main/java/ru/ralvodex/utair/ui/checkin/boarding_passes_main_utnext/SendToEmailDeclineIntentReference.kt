/*
 * Exposes the View's sendToEmailDeclineIntent method as a one-argument function object, so code
 * that holds only a View can fetch that intent stream.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object SendToEmailDeclineIntentReference : FunctionReference(1),
        (BoardingPassList.View) -> Any? {
    override fun invoke(view: BoardingPassList.View) = view.sendToEmailDeclineIntent()

    override val name: String get() = "sendToEmailDeclineIntent"

    override fun getOwner() = BoardingPassList.View::class

    /**
     * JVM descriptor: the method takes no parameters and returns an RxJava Observable.
     */
    override fun getSignature() = "sendToEmailDeclineIntent()Lio/reactivex/Observable;"
}
