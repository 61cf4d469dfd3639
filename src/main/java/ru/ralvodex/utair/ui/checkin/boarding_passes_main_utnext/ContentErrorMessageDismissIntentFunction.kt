/*
 * Represents the reference BoardingPassList.View::contentErrorMessageDismissIntent; invoke returns
 * the view's Observable<Unit>, which signals only that the content error message was dismissed.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private object ContentErrorMessageDismissIntentFunction : FunctionReference(1),
    Function1<BoardingPassList.View, Any?> {
    override fun invoke(view: BoardingPassList.View): Observable<Unit> =
        view.contentErrorMessageDismissIntent()

    override val name: String
        get() = "contentErrorMessageDismissIntent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(BoardingPassList.View::class.java)

    /**
     * Descriptor of a method with no parameters returning io.reactivex.Observable, paired with
     * name to identify the method.
     */
    override fun getSignature(): String =
        "contentErrorMessageDismissIntent()Lio/reactivex/Observable;"
}
