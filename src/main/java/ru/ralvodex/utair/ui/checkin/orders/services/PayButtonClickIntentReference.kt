/*
 * Function object that, given an OrderServicesCheckout.View, returns its payButtonClickIntent
 * result. Its name, owner and signature identify that View method to Kotlin reflection.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal object PayButtonClickIntentReference
    : FunctionReference(1),
    Function1<OrderServicesCheckout.View,
            Any?> {

    override fun invoke(view: OrderServicesCheckout.View)
            = view.payButtonClickIntent()

    override val name = "payButtonClickIntent"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(OrderServicesCheckout.View::class.java)
    // The JVM descriptor: no arguments, returning an RxJava Observable.
    override fun getSignature() = "payButtonClickIntent()Lio/reactivex/Observable;"
}
