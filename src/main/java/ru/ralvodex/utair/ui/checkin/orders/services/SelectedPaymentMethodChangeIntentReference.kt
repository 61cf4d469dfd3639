/*
 * Function object that, given an OrderServicesCheckout.View, returns its
 * selectedPaymentMethodChangeIntent result. Its name, owner class and signature identify that View
 * method to Kotlin reflection.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM

internal object SelectedPaymentMethodChangeIntentReference
    : FunctionReference(1),
    Function1<OrderServicesCheckout.View,
            Any?> {

    override fun invoke(view: OrderServicesCheckout.View)
            = view.selectedPaymentMethodChangeIntent()

    override val name = "selectedPaymentMethodChangeIntent"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(OrderServicesCheckout.View::class.java)
    // The JVM descriptor says the method takes no arguments and returns an RxJava Observable.
    override fun getSignature() = "selectedPaymentMethodChangeIntent()Lio/reactivex/Observable;"
}
