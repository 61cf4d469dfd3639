/*
 * Turns each pay-button submission into a stream of checkout states. With no order yet, it creates
 * one, runs the promo re-check and state mapping, and emits an in-progress state first. The helper
 * mappers reach the presenter through this object. With an order already present, it reports
 * success at once from the submitted data.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal class PayButtonClickMapper(
        val presenter: OrderServicesCheckoutPresenter)
    : Function<SubmitData, ObservableSource<out PartialState>> {

    override fun apply(submitData: SubmitData): ObservableSource<out PartialState> {
        return if (submitData.orderDescriptor == null) { // no order yet: create it
            // An error in the creation chain becomes an OrderCreateError state, so the stream does
            // not end with an error.
            presenter.checkoutOperationsAdapter.createCheckoutOperation()
                    .flatMap(CreateBookingResponseFlatMapper(this, submitData))
                    .map(OrderCreatedStateMapper(this, submitData))
                    .onErrorReturn(::OrderCreateError)
                    .toObservable()
                    .startWith(OrderCreateInProgress())
        } else { // order already created
            Observable.just(
                    OrderCreateSuccess(
                            submitData.orderDescriptor,
                            totalPrice = submitData.orderPrice ?: 0f,
                            servicesPrice = submitData.servicesPrice ?: 0f,
                            currencyCode = submitData.currencyCode!!))
        }
    }
}
