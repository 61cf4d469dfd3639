/*
 * Assembles a Kodein module for the booking, order, check-in, boarding-pass and push screens, and
 * sets how long each instance lives. The booking state gets app-wide singletons, error handling
 * gets soft-referenced singletons, each order id gets its own services cache, and every other
 * lookup gets a fresh instance. Flows that share an interface are told apart by tag, and
 * order-bound flows also by a factory argument. Calling this only builds the module; instances
 * appear when a container importing it is asked for them.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.multiton
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.refSingleton
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.softReference
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.booking.BookingDataAdapter
import ru.ralvodex.utair.data.repositories.booking.services.ServiceDataAdapter
import ru.ralvodex.utair.data.repositories.checkin.OrderServiceDataAdapter
import ru.ralvodex.utair.domain.analytic_adapters.profile.ProfileAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.domain.util.displayableitems.GroupedDisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails
import ru.ralvodex.utair.ui.booking.flight_list.models.FlightListPM
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.tariff.models.TariffSelectPM
import ru.ralvodex.utair.ui.checkin.result.OrderServicesScreenFactory
import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

/**
 * Bindings of the booking flow and of the services and checkout screens that the order, check-in,
 * boarding-pass and push flows share with it. Screens pick their flow by tag: "booking_binding",
 * "order_services_binding", "checkin_order_services_binding", "boarding_services_binding" and
 * "push_binding"; the order flows pass the order id to a String factory.
 */
fun bookingModule() =
    Kodein.Module {
        // The booking flow's state: one cache that starts from an all-defaults BookingData.
        bind<RxDataCache<BookingData>>() with singleton(BookingModuleLambda1)
        // Built lazily on first request and then shared for the container's lifetime, so every
        // booking screen works through one adapter.
        bind<BookingDataAdapter>() with singleton(DefaultBookingDataAdapterBinding)

        // A soft-referenced singleton is shared while it stays reachable, but memory pressure can
        // clear it and the next lookup then builds a fresh one, so state kept in it may not
        // persist.
        bind<ErrorDispatcher>("booking_binding") with refSingleton(softReference, BookingErrorDispatcherFactory)
        // Same soft lifetime as the dispatcher; both are bound only under the booking tag here.
        bind<ErrorDetailsExtractor>("booking_binding") with refSingleton(softReference, DefaultErrorDetailsExtractorFactory)

        // One services cache per order id, kept for that id, starting with the id alone.
        bind<RxDataCache<OrderServicesData>>() with multiton(OrderServicesDataCacheFactory)
        // A provider, so each lookup constructs a new adapter.
        bind<OrderServiceDataAdapter>() with provider(DefaultOrderServiceDataAdapterFactory)

        // The booking flow reads the untagged selection state, an order flow the one of its order id.
        bind<ServiceDataAdapter>() with provider(ServicesDataToDomainAdapterFactory)
        // Same type and no tag as the provider above, yet no clash, because Kodein also keys a
        // binding by its argument type. Only a lookup that passes an argument reaches this one.
        bind<ServiceDataAdapter>() with factory(OrderServicesDataToDomainAdapterFactory)

        // The booking flow takes no argument, while the three order tags below are factories;
        // asking for those without an argument finds no binding.
        bind<CheckoutOperationsAdapter>("booking_binding") with provider(BookingCheckoutOperationsAdapterFactory)
        bind<CheckoutOperationsAdapter>("order_services_binding") with factory(OrderCheckoutOperationsAdapterBinding)
        bind<CheckoutOperationsAdapter>("checkin_order_services_binding") with factory(CheckInCheckoutOperationsAdapterBinding)
        // Boarding uses a different factory object from the one under the order-services tag.
        bind<CheckoutOperationsAdapter>("boarding_services_binding") with factory(OrderCheckoutOperationsAdapterFactory)

        // All four analytics bindings are providers, so no flow passes an argument here.
        bind<CheckoutAnalyticsAdapter>("booking_binding") with provider(BookingCheckoutAnalyticsAdapterFactory)
        bind<CheckoutAnalyticsAdapter>("order_services_binding") with provider(OrderServicesOrderAnalyticsAdapterFactory)
        bind<CheckoutAnalyticsAdapter>("checkin_order_services_binding") with provider(OrderServicesCheckInAnalyticsAdapterFactory)
        bind<CheckoutAnalyticsAdapter>("boarding_services_binding") with provider(OrderServicesBoardingPassAnalyticsAdapterFactory)

        bind<ServiceAnalyticsAdapter>("booking_binding") with provider(BookingServiceAnalyticsAdapterFactory)
        bind<ServiceAnalyticsAdapter>("order_services_binding") with factory(OrderServiceAnalyticsAdapterFactory)
        bind<ServiceAnalyticsAdapter>("checkin_order_services_binding") with factory(CheckinServiceAnalyticsAdapterFactory)
        bind<ServiceAnalyticsAdapter>("boarding_services_binding") with factory(BoardingServiceAnalyticsAdapterFactory)

        // Here the order-services tag is a provider, unlike its operations and service-analytics
        // bindings, while check-in, boarding and push are factories.
        bind<ServicesUpgradeAdapter>("booking_binding") with provider(BookingServicesUpgradeAdapterFactory)
        bind<ServicesUpgradeAdapter>("order_services_binding") with provider(BookingModuleLambda10)
        bind<ServicesUpgradeAdapter>("checkin_order_services_binding") with factory(BookingModuleLambda11)
        bind<ServicesUpgradeAdapter>("boarding_services_binding") with factory(BoardingUpgradeAdapterBinding)
        // The push tag is bound only for this interface in this module.
        bind<ServicesUpgradeAdapter>("push_binding") with factory(BookingModuleLambda12)

        // An untagged factory, so every flow shares it and each lookup passes an argument.
        bind<UpgradeAnalyticsAdapter>() with factory(UpgradeAnalyticsAdapterFactory)
        bind<ProfileAnalyticsAdapter>() with provider(ProfileAnalyticsAdapterFactory)

        // Kodein keys these by their full generic type, so four bindings on one raw interface stay
        // distinct; a lookup must name the exact type arguments and gets a new transformer.
        bind<DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>>() with provider(CheckoutDetailsTransformerBinding)
        bind<DisplayableDataTransformer<TariffSelectPM, Unit, String>>() with provider(TariffSelectTransformerBinding)
        bind<DisplayableDataTransformer<FlightListPM, Set<String>, String>>() with provider(FlightListTransformerBinding)
        bind<DisplayableDataTransformer<ServicesSelection, Set<ServicesSelection.ServiceType>, Unit>>() with provider(BookingServicesTransformerBinding)
        bind<GroupedDisplayableDataTransformer<Direction, BaggageSelection, Unit, Set<BaggageServiceKey>>>() with provider(BaggageSelectionTransformerBinding)

        // Lets the check-in result screen open the services list without knowing its controller.
        bind<OrderServicesScreenFactory>() with provider(OrderServicesScreenFactoryProvider)
    }
