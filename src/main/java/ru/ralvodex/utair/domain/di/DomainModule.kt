/*
 * Registers the domain layer's interactors, analytics adapters and utility services in a Kodein
 * module, mapping each interface to the binding that builds its implementation. Most entries hand
 * construction to a named binding object and only choose the lifetime: provider builds a new
 * instance per request, and singleton builds one on first request and reuses it. Two
 * seat-selection interfaces get both a String-keyed factory and a no-argument provider.
 * FlightListInteractor is held per booking flow by a scoped singleton, and an unscoped provider
 * forwards plain requests to the current flow's instance.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.scopedSingleton
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.with
import ru.ralvodex.utair.domain.analytic_adapters.checkin.CheckinAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.checkin.DefaultCheckinAnalyticsAdapter
import ru.ralvodex.utair.domain.di.scopes.BookingFlowScope
import ru.ralvodex.utair.domain.interactors.archive.OrderPassArchiveInteractor
import ru.ralvodex.utair.domain.interactors.archive.OrderPassArchiveInteractorImpl
import ru.ralvodex.utair.domain.interactors.asyncbooking.BookingStatusInteractor
import ru.ralvodex.utair.domain.interactors.asyncbooking.BookingStatusInteractorImpl
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassListInteractor
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassListInteractorImpl
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassSaveInteractor
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassSaveInteractorImpl
import ru.ralvodex.utair.domain.interactors.booking.cityselect.CitySelectInteractor
import ru.ralvodex.utair.domain.interactors.booking.cityselect.CitySelectInteractorImpl
import ru.ralvodex.utair.domain.interactors.booking.cityselect.LocationSearchInteractor
import ru.ralvodex.utair.domain.interactors.booking.cityselect.LocationSearchInteractorImpl
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractor
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractorImpl
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectPassengerListInteractor
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectPassengerListInteractorImpl
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectionInteractor
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectionInteractorImpl
import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractor
import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractorImpl
import ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin.CheckInProcessAnalyticsInteractor
import ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin.CheckInProcessAnalyticsInteractorImpl
import ru.ralvodex.utair.domain.interactors.checkin.debug.DebugBookingDataInteractor
import ru.ralvodex.utair.domain.interactors.checkin.debug.DebugBookingDataInteractorImpl
import ru.ralvodex.utair.domain.interactors.main.FlowEventAnalyticsInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventAnalyticsInteractorImpl
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractorImpl
import ru.ralvodex.utair.domain.interactors.main.RxWebSocketStatusInteractor
import ru.ralvodex.utair.domain.interactors.main.RxWebSocketStatusInteractorImpl
import ru.ralvodex.utair.domain.interactors.orders.RateApplicationFlagsInteractor
import ru.ralvodex.utair.domain.interactors.orders.RateApplicationFlagsInteractorImpl
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractorImpl
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfig
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfigImpl
import ru.ralvodex.utair.domain.util.resources.AndroidResourceReader
import ru.ralvodex.utair.domain.util.resources.ResourceReader

/**
 * Returns a new Module on every call. Nothing is built until the module is imported into a Kodein
 * container and a type is requested, and each implementation's dependencies are then resolved from
 * that container.
 */
fun domainModule() = Kodein.Module {
  // Providers such as these give every injection site its own interactor, so screens requesting
  // CitySelectInteractor or LocationSearchInteractor share no state through it.
  bind<CitySelectInteractor>() with provider(CitySelectInteractorBinding)
  bind<LocationSearchInteractor>() with provider(LocationSearchInteractorBinding)
  // The first request creates UserOrdersInteractor and BoardingPassListInteractor. Every later
  // request in the same container gets that same object, so any state they keep is shared
  // container-wide.
  bind<UserOrdersInteractor>() with singleton(UserOrdersInteractorBinding)
  bind<BoardingPassListInteractor>() with singleton(BoardingPassListInteractorBinding)
  bind<BoardingPassSaveInteractor>() with provider(BoardingPassSaveInteractorBinding)
  bind<CheckInInteractor>() with provider(CheckInInteractorBinding)
  bind<OrderPassArchiveInteractor>() with provider(OrderPassArchiveInteractorBinding)
  bind<DebugBookingDataInteractor>() with provider(DebugBookingDataInteractorBinding)
  bind<CheckinAnalyticsAdapter>() with provider(CheckinAnalyticsAdapterBinding)
  // Kodein keys a binding on argument type as well as bound type, so this String factory and the
  // no-argument provider below can both bind SeatSelectPassengerListInteractor. A factory call
  // gets the passenger and service data of the order whose id is the key, and a plain instance
  // request builds one from the untagged repositories.
  bind<SeatSelectPassengerListInteractor>() with factory(SeatSelectPassengerListByOrderInteractorBinding)
  bind<SeatSelectPassengerListInteractor>() with provider(SeatSelectPassengerListInteractorBinding)
  // Same pattern as SeatSelectPassengerListInteractor: the String factory gets the flight,
  // passenger and service data of its order, and the provider below builds an instance without one.
  bind<SeatSelectionInteractor>() with factory(SeatSelectionByOrderInteractorBinding)
  bind<SeatSelectionInteractor>() with provider(SeatSelectionInteractorBinding)
  bind<CheckInProcessAnalyticsInteractor>() with provider(CheckInProcessAnalyticsInteractorBinding)
  // Unlike the FlowEventAnalyticsInteractor provider below, FlowEventInteractor is a singleton, so
  // every requester shares one instance.
  bind<FlowEventInteractor>() with singleton(FlowEventInteractorBinding)
  bind<FlowEventAnalyticsInteractor>() with provider(FlowEventAnalyticsInteractorBinding)
  bind<RxWebSocketStatusInteractor>() with provider(RxWebSocketStatusInteractorBinding)
  bind<RateApplicationFlagsInteractor>() with provider(RateApplicationFlagsInteractorBinding)
  // Every interactor that depends on ResourceReader or ExtendedRemoteConfig receives the same
  // reader and the same config object.
  bind<ResourceReader>() with singleton(AndroidResourceReaderBinding)
  bind<ExtendedRemoteConfig>() with singleton(ExtendedRemoteConfigBinding)
  // one instance per booking flow id
  bind<FlightListInteractor>() with scopedSingleton(BookingFlowScope) { FlightListInteractorImpl(instance(), instance()) }
  // Not tied to a flow: the one BookingStatusInteractor is kept when BookingFlowScope.flowId
  // changes.
  bind<BookingStatusInteractor>() with singleton(BookingStatusInteractorBinding)
  // Plain instance<FlightListInteractor>() requests land here. flowId is read on every call, so
  // after it changes, new requests get the new flow's instance, while earlier holders keep the old
  // one. If no instance exists yet for that id, the scoped singleton above creates it.
  bind<FlightListInteractor>() with provider { with(BookingFlowScope.flowId).instance<FlightListInteractor>() }
}
