/*
 * Builds an RxJava Function that wraps each PromoCodeCheckResponse in a new PromoCodeCheckSuccess.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

fun PromoCodeCheckMapper(): Function<PromoCodeCheckResponse, PromoCodeCheckSuccess> = Function {
    PromoCodeCheckSuccess(it)
}
