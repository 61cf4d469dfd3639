/*
 * Represents the reference BoardingPassList.View::cancelCheckInSuccessMessageDismissIntent; invoke
 * returns the view's Observable<Unit>, which signals only that the cancellation success message
 * was dismissed.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private object CancelCheckInSuccessMessageDismissIntentFunction : FunctionReference(1),
    Function1<BoardingPassList.View, Any?> {
    override fun invoke(view: BoardingPassList.View): Observable<Unit> =
        view.cancelCheckInSuccessMessageDismissIntent()

    override val name: String
        get() = "cancelCheckInSuccessMessageDismissIntent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(BoardingPassList.View::class.java)

    /**
     * Method descriptor: no parameters, return type io.reactivex.Observable, matching the invoke
     * override above.
     */
    override fun getSignature(): String =
        "cancelCheckInSuccessMessageDismissIntent()Lio/reactivex/Observable;"
}
