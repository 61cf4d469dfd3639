/*
 * Registers the data-layer implementations of the domain repository contracts in a Kodein module,
 * so that code asking the container for a contract such as CheckInRepository gets what the
 * matching binding object builds. Each bind line pairs a contract with a scope: a provider runs
 * its creator on every lookup, a singleton builds once on first lookup and then hands out that
 * object, a factory runs per call with an argument, and a multiton keeps one result per distinct
 * argument. BookingFlightDataRepository, BookingServiceDataRepository, BookingPassengerRepository
 * and ServiceSelectionStateAdapter each get two bindings, which differ in whether the lookup
 * passes an argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.multiton
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import ru.ralvodex.utair.data.repositories.asyncpayment.BookingStatusRepositoryImpl
import ru.ralvodex.utair.data.repositories.auth.AuthSessionRepositoryImpl
import ru.ralvodex.utair.data.repositories.booking.doctypes.DocTypeTaisRepositoryImpl
import ru.ralvodex.utair.data.repositories.booking.flight.BookingFlightDataRepositoryImpl
import ru.ralvodex.utair.data.repositories.booking.flight.OrderFlightDataRepositoryImpl
import ru.ralvodex.utair.data.repositories.booking.flight_list.FlightListRepositoryImpl
import ru.ralvodex.utair.data.repositories.booking.passengers.BookingPassengerRepositoryImpl
import ru.ralvodex.utair.data.repositories.booking.passengers.OrderPassengerRepositoryImpl
import ru.ralvodex.utair.data.repositories.booking.points.PointRepositoryImpl
import ru.ralvodex.utair.data.repositories.booking.services.BookingServiceDataRepositoryImpl
import ru.ralvodex.utair.data.repositories.checkin.CheckInDataRepositoryImpl
import ru.ralvodex.utair.data.repositories.checkin.CheckInRepositoryImpl
import ru.ralvodex.utair.data.repositories.checkin.DebugBookingDataRepositoryImpl
import ru.ralvodex.utair.data.repositories.checkin.OrderServiceDataRepositoryImpl
import ru.ralvodex.utair.data.repositories.checkin.SeatSchemeRepositoryImpl
import ru.ralvodex.utair.data.repositories.documenthistory.DocHistoryRepositoryImpl
import ru.ralvodex.utair.data.repositories.fieldcompletion.FieldCompletionRepositoryImpl
import ru.ralvodex.utair.data.repositories.location.LocationRepositoryImpl
import ru.ralvodex.utair.data.repositories.main.FlowEventRepositoryImpl
import ru.ralvodex.utair.data.repositories.main.RxWebSocketStatusRepositoryImpl
import ru.ralvodex.utair.data.repositories.orders.PaymentPostProcessOrderRepositoryImpl
import ru.ralvodex.utair.data.repositories.orders.PreauthorizedOrderRepositoryImpl
import ru.ralvodex.utair.data.repositories.profile.UserProfileRepositoryImpl
import ru.ralvodex.utair.data.repositories.pushnotification.PushNotificationRepositoryImpl
import ru.ralvodex.utair.data.repositories.remoteconfig.ExtendedRemoteConfigRepositoryImpl
import ru.ralvodex.utair.data.repositories.seats.SeatTutorialRepositoryImpl
import ru.ralvodex.utair.data.repositories.upgrade.UpgradeRepositoryImpl
import ru.ralvodex.utair.domain.repositories.asyncbooking.BookingStatusRepository
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.booking.flight_list.FlightListRepository
import ru.ralvodex.utair.domain.repositories.booking.flights.BookingFlightDataRepository
import ru.ralvodex.utair.domain.repositories.booking.passengers.BookingPassengerRepository
import ru.ralvodex.utair.domain.repositories.booking.points.PointRepository
import ru.ralvodex.utair.domain.repositories.booking.services.BookingServiceDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInRepository
import ru.ralvodex.utair.domain.repositories.checkin.DebugBookingDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.OrderServiceDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository
import ru.ralvodex.utair.domain.repositories.location.LocationRepository
import ru.ralvodex.utair.domain.repositories.main.FlowEventRepository
import ru.ralvodex.utair.domain.repositories.main.RxWebSocketStatusRepository
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository
import ru.ralvodex.utair.domain.repositories.orders.PreauthorizedOrderRepository
import ru.ralvodex.utair.domain.repositories.profile.UserProfileRepository
import ru.ralvodex.utair.domain.repositories.pushnotification.PushNotificationRepository
import ru.ralvodex.utair.domain.repositories.remoteconfig.ExtendedRemoteConfigRepository
import ru.ralvodex.utair.domain.repositories.seats.ComfortSeatTutorialRepository
import ru.ralvodex.utair.domain.repositories.seats.SkipSeatSelectionRepository
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.domain.repositories.upgrade.UpgradeRepository

/**
 * Returns a new Module on each call. The block below runs when a Kodein container imports the
 * module, and it only records bindings; repositories are created later, when they are retrieved.
 */
fun repositoriesModule(): Kodein.Module {
  // The order of the bind lines does not affect resolution. A binding's dependencies are looked up
  // only when an instance is requested, so a missing dependency shows up as a failed lookup at
  // that point, not when the module is imported.
  return Kodein.Module {
    // Provider scope: the creator passed in runs again on every lookup of PointRepository, so
    // nothing is cached and each holder gets whatever that call builds. The same holds for every
    // provider line below.
    bind<PointRepository>() with provider(RepositoriesModuleBinding1_1)
    bind<DocTypeTaisRepository>() with provider(DocTypeTaisRepositoryBinding)
    bind<OrderRepository>() with provider(OrderRepositoryBinding)

    bind<PreauthorizedOrderRepository>() with provider(PreauthorizedOrderRepositoryFactory)

    bind<BoardingPassRepository>() with provider(BoardingPassRepositoryFactory)
    bind<AuthSessionRepository>() with provider(AuthSessionRepositoryFactory)
    bind<PaymentPostProcessOrderRepository>() with provider(PaymentPostProcessOrderRepositoryFactory)
    bind<FlowEventRepository>() with provider(FlowEventRepositoryFactory)
    bind<RxWebSocketStatusRepository>() with provider(RxWebSocketStatusRepositoryFactory)
    // Singleton scope: the first lookup creates the CheckInDataRepository, and every later lookup
    // in the same container returns that object. Any state it keeps is therefore shared by all its
    // users for the container's lifetime, and SeatSchemeRepository below behaves the same way.
    bind<CheckInDataRepository>() with singleton(RepositoriesModuleBinding1_10)

    // one implementation serves both seat tutorial contracts
    bind<ComfortSeatTutorialRepository>() with provider(RepositoriesModuleBinding1_11)
    bind<SkipSeatSelectionRepository>() with provider(RepositoriesModuleBinding1_12)

    bind<OrderServiceDataRepository>() with provider(OrderServiceDataRepositoryBinding)
    bind<CheckInRepository>() with provider(CheckInRepositoryBinding)
    bind<DebugBookingDataRepository>() with provider(DebugBookingDataRepositoryBinding)
    bind<SeatSchemeRepository>() with singleton(SeatSchemeRepositoryBinding)
    bind<DocHistoryRepository>() with provider(DocHistoryRepositoryBinding)
    bind<FieldCompletionRepository>() with provider(FieldCompletionRepositoryBinding)
    bind<UpgradeRepository>() with provider(UpgradeRepositoryBinding)

    // This provider answers lookups of BookingFlightDataRepository that pass no argument. It can
    // sit beside the factory below because Kodein keys a binding by type, tag and argument type
    // together. Another untagged, argument-free binding of this type would clash with this one and
    // be rejected unless overriding is allowed.
    bind<BookingFlightDataRepository>() with provider(BookingFlightDataRepositoryBinding)

    // order-bound variant, created per order id
    bind<BookingFlightDataRepository>() with factory(OrderFlightDataRepositoryBinding)

    // Same split again: the provider reads the booking flow's service data, and the String
    // factory the service data of the order whose id it gets.
    bind<BookingServiceDataRepository>() with provider(BookingServiceDataRepositoryBinding())
    // A factory's creator runs again on each call, even for an id it has seen before, so nothing
    // is kept per id here. This differs from the multiton at the end, which hands back its first
    // result for a repeated id.
    bind<BookingServiceDataRepository>() with factory(BookingServiceDataRepositoryFactoryBinding())

    bind<BookingPassengerRepository>() with provider(BookingPassengerRepositoryBinding())

    // order-bound variant, created per order id
    bind<BookingPassengerRepository>() with factory(OrderPassengerRepositoryBinding())

    // ExtendedRemoteConfigRepository, LocationRepository, UserProfileRepository,
    // PushNotificationRepository, FlightListRepository and BookingStatusRepository are each built
    // once per container, on first lookup, and then shared.
    bind<ExtendedRemoteConfigRepository>() with singleton(ExtendedRemoteConfigRepositoryBinding())

    bind<LocationRepository>() with singleton(LocationRepositoryBinding())

    bind<UserProfileRepository>() with singleton(UserProfileRepositoryBinding())

    bind<PushNotificationRepository>() with singleton(PushNotificationRepositoryBinding())
    bind<FlightListRepository>() with singleton(FlightListRepositoryBinding)
    bind<BookingStatusRepository>() with singleton(BookingStatusRepositoryBinding)

    // One selection state for the booking flow, shared by all its screens; one per order id for
    // the order flows, built on the first lookup of that id and kept for it.
    bind<ServiceSelectionStateAdapter>() with singleton(BookingFlowServiceSelectionAdapterBinding)
    // Worked case: lookups with the ids "A", "A" and "B" create two adapters, and the second "A"
    // lookup returns the first one, since ids are matched by equality. A lookup with no argument
    // never reaches this binding; it gets the booking-flow singleton above.
    bind<ServiceSelectionStateAdapter>() with multiton(OrderServiceSelectionAdapterBinding)
  }
}
