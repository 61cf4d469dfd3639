package ru.ralvodex.utair.ui.booking.common

import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.multiton
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.refSingleton
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.softReference
import ru.ralvodex.utair.core.util.cache.MemoryDataCache
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.booking.BookingDataAdapter
import ru.ralvodex.utair.data.repositories.booking.services.ServiceDataAdapter
import ru.ralvodex.utair.data.repositories.checkin.OrderServiceDataAdapter
import ru.ralvodex.utair.domain.analytic_adapters.profile.ProfileAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.common.ServicesUpgradeAdapterParams
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.domain.util.displayableitems.GroupedDisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails
import ru.ralvodex.utair.ui.booking.flight_list.models.FlightListPM
import ru.ralvodex.utair.ui.booking.mvp.BookingErrorDispatcher
import ru.ralvodex.utair.ui.booking.profile.ProfileAnalyticsAdapterImpl
import ru.ralvodex.utair.ui.booking.services.BookingServicesController
import ru.ralvodex.utair.ui.booking.services.BookingServicesUpgradeAdapter
import ru.ralvodex.utair.ui.booking.services.DefaultServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.PushServicesUpgradeAdapter
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.ServicesDataToDomainAdapter
import ru.ralvodex.utair.ui.booking.services.baggage.displayabletransformer.BaggageSelectionDisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.tariff.models.TariffSelectPM
import ru.ralvodex.utair.ui.booking.upgrade.UpgradeAnalyticsAdapterImpl
import ru.ralvodex.utair.ui.checkin.orders.services.OrderCheckoutOperationsAdapter
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesBoardingUpgradeAdapter
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckinUpgradeAdapter
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesUpgradeAdapter
import ru.ralvodex.utair.ui.checkin.result.OrderServicesScreenFactory
import ru.ralvodex.utair.ui.models.services.DefaultOrderServiceDataAdapter
import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter
import ru.ralvodex.utair.ui.transformers.BookingServicesTransformer
import ru.ralvodex.utair.ui.transformers.CheckoutDetailsTransformer
import ru.ralvodex.utair.ui.transformers.FlightListTransformer
import ru.ralvodex.utair.ui.transformers.TariffSelectTransformer
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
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
        bind<RxDataCache<BookingData>>() with singleton { MemoryDataCache(BookingData()) }
        bind<BookingDataAdapter>() with singleton { DefaultBookingDataAdapter(instance()) }

        bind<ErrorDispatcher>("booking_binding") with refSingleton(softReference) { BookingErrorDispatcher() }
        bind<ErrorDetailsExtractor>("booking_binding") with refSingleton(softReference) {
            DefaultErrorDetailsExtractor(instance(), instance())
        }

        // One services cache per order id, kept for that id, starting with the id alone.
        bind<RxDataCache<OrderServicesData>>() with multiton { orderId: String ->
            MemoryDataCache(OrderServicesData(orderId))
        }
        bind<OrderServiceDataAdapter>() with provider {
            DefaultOrderServiceDataAdapter(factory<String, RxDataCache<OrderServicesData>>())
        }

        // The booking flow reads the untagged selection state, an order flow the one of its order id.
        bind<ServiceDataAdapter>() with provider { ServicesDataToDomainAdapter(instance()) }
        bind<ServiceDataAdapter>() with factory { orderId: String ->
            ServicesDataToDomainAdapter(factory<String, ServiceSelectionStateAdapter>().invoke(orderId))
        }

        bind<CheckoutOperationsAdapter>("booking_binding") with provider {
            BookingCheckoutOperationsAdapter(instance(), instance(), instance(), instance())
        }
        bind<CheckoutOperationsAdapter>("order_services_binding") with factory { orderId: String ->
            OrderCheckoutOperationsAdapter(factory<String, RxDataCache<OrderServicesData>>().invoke(orderId),
                    instance(), AppFlowType.Order, instance(), instance())
        }
        bind<CheckoutOperationsAdapter>("checkin_order_services_binding") with factory { orderId: String ->
            OrderCheckoutOperationsAdapter(factory<String, RxDataCache<OrderServicesData>>().invoke(orderId),
                    instance(), AppFlowType.CheckIn, instance(), instance())
        }
        bind<CheckoutOperationsAdapter>("boarding_services_binding") with factory { orderId: String ->
            OrderCheckoutOperationsAdapter(factory<String, RxDataCache<OrderServicesData>>().invoke(orderId),
                    instance(), AppFlowType.BoardingPass, instance(), instance())
        }

        bind<CheckoutAnalyticsAdapter>("booking_binding") with provider {
            BookingCheckoutAnalyticsAdapter(instance(), instance())
        }
        bind<CheckoutAnalyticsAdapter>("order_services_binding") with provider {
            OrderServicesCheckoutAnalyticsAdapter(instance(), AppFlowType.Order)
        }
        bind<CheckoutAnalyticsAdapter>("checkin_order_services_binding") with provider {
            OrderServicesCheckoutAnalyticsAdapter(instance(), AppFlowType.CheckIn)
        }
        bind<CheckoutAnalyticsAdapter>("boarding_services_binding") with provider {
            OrderServicesCheckoutAnalyticsAdapter(instance(), AppFlowType.BoardingPass)
        }

        bind<ServiceAnalyticsAdapter>("booking_binding") with provider {
            DefaultServiceAnalyticsAdapter("booking", instance(), instance())
        }
        bind<ServiceAnalyticsAdapter>("order_services_binding") with factory { orderId: String ->
            DefaultServiceAnalyticsAdapter("order", instance(), factory<String, ServiceSelectionStateAdapter>().invoke(orderId))
        }
        bind<ServiceAnalyticsAdapter>("checkin_order_services_binding") with factory { orderId: String ->
            DefaultServiceAnalyticsAdapter("checkin", instance(), factory<String, ServiceSelectionStateAdapter>().invoke(orderId))
        }
        bind<ServiceAnalyticsAdapter>("boarding_services_binding") with factory { orderId: String ->
            DefaultServiceAnalyticsAdapter("boarding", instance(), factory<String, ServiceSelectionStateAdapter>().invoke(orderId))
        }

        bind<ServicesUpgradeAdapter>("booking_binding") with provider { BookingServicesUpgradeAdapter() }
        bind<ServicesUpgradeAdapter>("order_services_binding") with provider { OrderServicesUpgradeAdapter() }
        bind<ServicesUpgradeAdapter>("checkin_order_services_binding") with factory { isFromServices: Boolean ->
            OrderServicesCheckinUpgradeAdapter(instance(), instance(), instance(), isFromServices)
        }
        bind<ServicesUpgradeAdapter>("boarding_services_binding") with factory { params: ServicesUpgradeAdapterParams ->
            OrderServicesBoardingUpgradeAdapter(instance(), instance(), params.isFromServices, params.rloc)
        }
        bind<ServicesUpgradeAdapter>("push_binding") with factory { rloc: String ->
            PushServicesUpgradeAdapter(instance(), instance(), rloc)
        }

        bind<UpgradeAnalyticsAdapter>() with factory { flowName: UpgradeFlowName ->
            UpgradeAnalyticsAdapterImpl(instance(), flowName)
        }
        bind<ProfileAnalyticsAdapter>() with provider { ProfileAnalyticsAdapterImpl(instance()) }

        bind<DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>>() with provider {
            CheckoutDetailsTransformer()
        }
        bind<DisplayableDataTransformer<TariffSelectPM, Unit, String>>() with provider { TariffSelectTransformer() }
        bind<DisplayableDataTransformer<FlightListPM, Set<String>, String>>() with provider {
            FlightListTransformer(instance())
        }
        bind<DisplayableDataTransformer<ServicesSelection, Set<ServicesSelection.ServiceType>, Unit>>() with provider {
            BookingServicesTransformer(instance())
        }
        bind<GroupedDisplayableDataTransformer<Direction, BaggageSelection, Unit, Set<BaggageServiceKey>>>() with provider {
            BaggageSelectionDisplayableDataTransformer()
        }

        // Lets the check-in result screen open the services list without knowing its controller.
        bind<OrderServicesScreenFactory>() with provider {
            object : OrderServicesScreenFactory {
                override fun createCheckinServiceListController(orderId: String, restrictBackButtonTitle: String,
                                                               restrictBackButtonMessage: String): Controller =
                        BookingServicesController.createForCheckin(orderId, restrictBackButtonTitle, restrictBackButtonMessage)
            }
        }
    }
