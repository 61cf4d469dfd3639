/*
 * Turns the View's openUpgradeToBusinessIntent method into a one-argument function object, so code
 * that holds only a View can fetch that intent stream through invoke.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object OpenUpgradeToBusinessIntentReference : FunctionReference(1),
        (BoardingPassList.View) -> Any? {
    override fun invoke(view: BoardingPassList.View) = view.openUpgradeToBusinessIntent()

    override val name: String get() = "openUpgradeToBusinessIntent"

    override fun getOwner() = BoardingPassList.View::class

    /**
     * JVM descriptor: the method takes no parameters and returns an RxJava Observable.
     */
    override fun getSignature() = "openUpgradeToBusinessIntent()Lio/reactivex/Observable;"
}
