/*
 * Maps each Unit emission to a new PromoCodeDialogShowRequest, one object per emission.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function
import kotlin.Unit

private object PromoCodeDialogShowRequestMapper : Function<Unit, PromoCodeDialogShowRequest> {
    override fun apply(it: Unit): PromoCodeDialogShowRequest = PromoCodeDialogShowRequest()
}
