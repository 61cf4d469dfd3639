/*
 * Wraps the reference BoardingPassList.View::addServicesIntent as a one-argument function: invoke
 * takes the view as its only argument and returns that view's Observable of BoardingPassUi.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

private object AddServicesIntentFunction : FunctionReference(1),
    Function1<BoardingPassList.View, Any?> {
    override fun invoke(view: BoardingPassList.View): Observable<BoardingPassUi> =
        view.addServicesIntent()

    override val name: String
        get() = "addServicesIntent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(BoardingPassList.View::class.java)

    /**
     * JVM descriptor of a method with no parameters that returns io.reactivex.Observable; together
     * with name it identifies the referenced view method.
     */
    override fun getSignature(): String = "addServicesIntent()Lio/reactivex/Observable;"
}
