/*
 * Wraps the OrderCreateError constructor as a Kotlin function object. Invoke builds the error
 * state from a Throwable, while name, owner and signature describe the constructor to Kotlin
 * reflection.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object OrderCreateErrorConstructorReference
    : FunctionReference(1),
    Function1<Throwable, Any?> {

    override fun invoke(error: Throwable)
            = OrderCreateError(error)

    override val name = "<init>"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(OrderCreateError::class.java)
    override fun getSignature() = "<init>(Ljava/lang/Throwable;)V"
}
