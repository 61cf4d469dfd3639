/*
 * Turns the View's refreshIntent method into a one-argument function object that returns the
 * intent's Observable when given a View.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference

internal object RefreshIntentReference : FunctionReference(1),
    (BoardingPassList.View) -> Any? {
    override fun invoke(view: BoardingPassList.View) = view.refreshIntent()

    override val name: String get() = "refreshIntent"

    override fun getOwner() = BoardingPassList.View::class

    /**
     * Descriptor: no arguments and an Observable result.
     */
    override fun getSignature() = "refreshIntent()Lio/reactivex/Observable;"
}
