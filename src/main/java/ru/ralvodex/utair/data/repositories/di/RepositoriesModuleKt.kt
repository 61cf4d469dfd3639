/*
 * Sets up a Kodein module that binds each repository interface to a constructor call. Every
 * instance() argument is resolved by the container from the parameter's type, so the dependencies
 * come from the imported storage module or other modules in the container. The binding kind sets
 * lifetime: provider builds anew per lookup, singleton keeps one object, and the weak kinds share
 * one while it is still referenced.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.refMultiton
import com.github.salomonbrys.kodein.refSingleton
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.weakReference
import ru.ralvodex.utair.data.db.di.dataSourceStorageModule

val repositoriesModule = Kodein.Module {
    import(dataSourceStorageModule())

    // Provider bindings build a new repository on every lookup, so these instances share state
    // only through their injected dependencies.
    bind<AirportsRepository>() with provider { AirportsRepositoryImpl(instance()) }
    bind<FlightRepository>() with provider { FlightRepositoryImpl(instance(), instance()) }
    bind<FlightFilterRepository>() with provider { FlightFilterRepositoryImpl(instance(), instance(), instance()) }
    bind<FlightSearchRepository>() with provider { FlightSearchRepositoryImpl(instance(), instance(), instance(), instance(), instance()) }
    bind<ItineraryRepository>() with provider { ItineraryRepositoryImpl(instance(), instance()) }
    // The only plain singleton: one instance lives as long as the container and every caller
    // shares it.
    bind<NotificationsNetworkRepository>() with singleton { NotificationsNetworkRepositoryImpl(instance(), instance(), instance()) }
    bind<BookFlightServicesRepository>() with provider { BookFlightServicesRepositoryImpl(instance()) }
    bind<SeatMapServicesRepository>() with provider { SeatMapServicesRepositoryImpl(instance(), instance(), instance()) }
    bind<BookFlightServicesCartRepository>() with provider { BookFlightServicesCartRepositoryImpl(instance(), instance()) }
    bind<SeatMapServicesCartRepository>() with provider { SeatMapServicesCartRepositoryImpl(instance(), instance(), instance()) }
    bind<BookFlightItineraryServicesCartRepository>() with provider { BookFlightItineraryServicesCartRepository(instance(), instance()) }
    bind<MetaInfoRepository>() with provider { MetaInfoRepositoryImpl(instance()) }
    bind<PriceTrendRepository>() with provider { PriceTrendRepositoryImpl(instance()) }
    bind<PaymentRepository>() with provider { PaymentRepositoryImpl(instance()) }
    bind<BookingRepository>() with provider { BookingRepositoryImpl(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
    // Held weakly: callers share one instance while any of them keeps it, and once it is collected
    // the next lookup builds a new one.
    bind<SavedFlightsRepository>() with refSingleton(weakReference) { SavedFlightsRepositoryImpl(instance(), instance(), instance(), instance(), instance()) }
    bind<SearchHistoryRepository>() with provider { SearchHistoryRepositoryImpl(instance(), instance(), instance(), instance()) }
    bind<DeleteRecordRepository>() with provider { DeleteRecordRepositoryImpl(instance(), instance(), instance(), instance()) }
    bind<TravelDirectionsRepository>() with provider { TravelDirectionsRepositoryImpl(instance(), instance()) }
    bind<AuthRepository>() with provider { AuthRepositoryImpl(instance(), instance(), instance(), instance()) }
    // Factory binding: the caller supplies the currency code at lookup and each call builds a new
    // repository.
    bind<CurrencyRepository>() with factory { currencyCode: String -> CurrencyRepositoryImpl(currencyCode, instance(), instance(), instance()) }
    bind<AeroexpressRepository>() with refSingleton(weakReference) { AeroexpressRepositoryImpl(instance(), instance()) }
    // One weakly held instance per key string; a repeat lookup with the same key returns the same
    // object while it is still referenced, and a different key gets its own.
    bind<VNextRepository>() with refMultiton(weakReference) { key: String -> VNextRepositoryImpl(key, instance(), instance()) }
    bind<CarsRepository>() with provider { CarsRepositoryImpl(instance(), instance()) }
    // The city code arrives at lookup, and a new repository is made each time.
    bind<HotelsRepository>() with factory { cityCode: String -> HotelsRepositoryImpl(cityCode, instance(), instance(), instance(), instance()) }
    bind<FeedbackRepository>() with provider { FeedbackRepositoryImpl(instance(), instance(), instance()) }
    bind<RefundRepository>() with provider { RefundRepositoryImpl(instance()) }
    bind<ProfileRepository>() with provider { ProfileRepositoryImpl(instance()) }
    bind<CheckInRepository>() with provider { CheckInRepositoryImpl(instance()) }
    bind<BonusCardRepository>() with provider { BonusCardRepositoryImpl(instance()) }
    bind<OrdersRepository>() with provider { OrdersRepositoryImpl(instance()) }
    bind<SettingsRepository>() with refSingleton(weakReference) { SettingsRepositoryImpl(instance()) }
    // Keyed like the VNext binding, with one weakly held instance per key string.
    bind<BoardingPassRepository>() with refMultiton(weakReference) { key: String -> BoardingPassRepositoryImpl(key, instance()) }
}
