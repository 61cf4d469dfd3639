/*
 * Turns a submit into a stream of checkout states. Without an order descriptor, it creates the
 * booking, checks any promo code again if needed and maps the result, emitting
 * OrderCreateInProgress first. With a descriptor, it emits success at once. The presenter is
 * public so that the nested mappers can reach its adapters.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal class SubmitDataMapper(val presenter: BookingCheckoutPresenter)
    : Function<SubmitData, ObservableSource<PartialState>> {
    override fun apply(submitData: SubmitData): ObservableSource<PartialState> = if (submitData.orderDescriptor == null) {
            presenter.checkoutOperationsAdapter.createCheckoutOperation()
                .flatMap(CreateBookingResponseMapper(this, submitData))
                .map(PaymentResultMapper(this, submitData))
                .onErrorReturn(CreateBookingErrorMapper)
                .toObservable()
                .startWith(OrderCreateInProgress())
        } else {
            val descriptor = submitData.orderDescriptor
            val price = submitData.orderPrice ?: 0f
            val priceSvc = submitData.servicesPrice ?: 0f
            // This runs outside any stream, so a null currencyCode throws from apply itself.
            val currency = submitData.currencyCode!!
            Observable.just(OrderCreateSuccess(
                orderDescriptor = descriptor,
                totalPrice = price,
                servicesPrice = priceSvc,
                currencyCode = currency))
    }
}
