/*
 * Acts as the reference BoardingPassList.View::cancelCheckInConfirmIntent: invoke takes the view
 * as its single argument and returns its Observable of the BoardingPassUi whose check-in
 * cancellation was confirmed.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

private object CancelCheckInConfirmIntentFunction : FunctionReference(1),
    Function1<BoardingPassList.View, Any?> {
    override fun invoke(view: BoardingPassList.View): Observable<BoardingPassUi> =
        view.cancelCheckInConfirmIntent()

    override val name: String
        get() = "cancelCheckInConfirmIntent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(BoardingPassList.View::class.java)

    /**
     * Descriptor of a method with no parameters returning io.reactivex.Observable; it has to agree
     * with name for the reference metadata to be consistent.
     */
    override fun getSignature(): String =
        "cancelCheckInConfirmIntent()Lio/reactivex/Observable;"
}
