/*
 * Stands for the reference BoardingPassList.View::passArchiveIntent; invoke takes the view as its
 * only argument and returns its Observable<Unit>, which signals that the pass archive was asked
 * for.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private object PassArchiveIntentFunction : FunctionReference(1),
    Function1<BoardingPassList.View, Any?> {
    override fun invoke(view: BoardingPassList.View): Observable<Unit> =
        view.passArchiveIntent()

    override val name: String
        get() = "passArchiveIntent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(BoardingPassList.View::class.java)

    /**
     * Descriptor for a method with no parameters returning io.reactivex.Observable, consistent
     * with the invoke override.
     */
    override fun getSignature(): String = "passArchiveIntent()Lio/reactivex/Observable;"
}
