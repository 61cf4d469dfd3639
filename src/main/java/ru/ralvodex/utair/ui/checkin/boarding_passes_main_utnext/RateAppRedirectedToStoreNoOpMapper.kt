/*
 * RxJava mapper that maps each Unit emission to a fresh NoOp instance.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import kotlin.Unit

internal object RateAppRedirectedToStoreNoOpMapper : Function<Unit, NoOp> {
    override fun apply(p1: Unit) = NoOp()
}
