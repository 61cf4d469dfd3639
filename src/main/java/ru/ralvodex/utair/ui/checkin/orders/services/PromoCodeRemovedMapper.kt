/*
 * Builds an RxJava Function that turns each Unit into a new PromoCodeRemoved.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

fun PromoCodeRemovedMapper(): Function<Unit, PromoCodeRemoved> = Function {
    PromoCodeRemoved()
}
