/*
 * Acts as the reference BoardingPassList.View::cancelCheckInIntent; invoke is given the view and
 * returns its Observable of the BoardingPassUi for which cancelling check-in was asked.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

private object CancelCheckInIntentFunction : FunctionReference(1),
    Function1<BoardingPassList.View, Any?> {
    override fun invoke(view: BoardingPassList.View): Observable<BoardingPassUi> =
        view.cancelCheckInIntent()

    /**
     * Reports the view method's name, which reflection reads instead of this object's class name.
     */
    override val name: String
        get() = "cancelCheckInIntent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(BoardingPassList.View::class.java)

    override fun getSignature(): String =
        "cancelCheckInIntent()Lio/reactivex/Observable;"
}
