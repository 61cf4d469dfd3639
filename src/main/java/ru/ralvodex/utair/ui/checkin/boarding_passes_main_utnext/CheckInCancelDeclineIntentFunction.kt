/*
 * Represents the reference BoardingPassList.View::cancelCheckInDeclineIntent; invoke takes the
 * view and returns its Observable of the BoardingPassUi for which cancelling check-in was
 * declined.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

private object CheckInCancelDeclineIntentFunction : FunctionReference(1),
    Function1<BoardingPassList.View, Any?> {
    override fun invoke(view: BoardingPassList.View): Observable<BoardingPassUi> =
        view.cancelCheckInDeclineIntent()

    /**
     * The reported name is the view method's, cancelCheckInDeclineIntent, whose word order differs
     * from this object's own name.
     */
    override val name: String
        get() = "cancelCheckInDeclineIntent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(BoardingPassList.View::class.java)

    override fun getSignature(): String =
        "cancelCheckInDeclineIntent()Lio/reactivex/Observable;"
}
