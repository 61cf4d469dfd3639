package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.data.repositories.booking.services.BookingServiceDataRepositoryImpl

internal class BookingServiceDataRepositoryFactoryBinding : (BindingKodein, String) -> BookingServiceDataRepositoryImpl {
    /**
     * The order id only reaches the adapter factory; the repository itself is constructed without
     * it.
     */
    override fun invoke(kodein: BindingKodein, orderId: String): BookingServiceDataRepositoryImpl {
        // The adapter is order-specific, so it comes from a factory keyed by the order id
        return BookingServiceDataRepositoryImpl(kodein.kodein.Factory(BookingServiceDataRepositoryFactoryBindingStringType(), BookingServiceDataRepositoryFactoryBindingServiceDataAdapterType(), null).invoke(orderId))
    }

}
