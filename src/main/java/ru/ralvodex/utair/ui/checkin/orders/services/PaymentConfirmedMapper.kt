/*
 * Maps each Unit event to the shared PaymentUseSavedUserCardConfirmed object, so every
 * confirmation yields the same instance.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal object PaymentConfirmedMapper : Function<Unit, PaymentUseSavedUserCardConfirmed> {
    override fun apply(unit: Unit): PaymentUseSavedUserCardConfirmed {
        return PaymentUseSavedUserCardConfirmed
    }
}
