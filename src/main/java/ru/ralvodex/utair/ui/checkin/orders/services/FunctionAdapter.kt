/*
 * Wraps a Kotlin lambda as an RxJava Function and forwards each applied value to it unchanged.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

private class FunctionAdapter(
    private val function: (Any?) -> Any?
) : Function<Any?, Any?> {

    override fun apply(o: Any): Any? = function.invoke(o)
}
