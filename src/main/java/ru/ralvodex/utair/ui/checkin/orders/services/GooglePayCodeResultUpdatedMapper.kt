/*
 * Builds an RxJava Function that ignores its Unit input and returns GooglePayCodeResultUpdated.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal fun GooglePayCodeResultUpdatedMapper(): Function<Unit, GooglePayCodeResultUpdated> = Function {
    GooglePayCodeResultUpdated
}
