/*
 * Registers the booking screens' Kodein bindings: APIs, repositories, caches, data adapters and
 * per-service helpers. String tags such as "booking_binding" and "order_services_binding" keep
 * several bindings of one type apart, and a tagged dependency is pulled with instance(tag). Most
 * bindings are providers or factories, which build a new object on every retrieval. The booking
 * API and the BookingData cache are the exceptions: each is held by a soft reference, so callers
 * share one copy until memory pressure clears it.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.multiton
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.refSingleton
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.softReference
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.booking.BookingDataAdapter
import ru.ralvodex.utair.domain.models.booking.BookingData

/**
 * Only the BoardingServiceParameters pair is a singleton, so one API and one repository are kept
 * for the container's whole lifetime.
 */
val bookingModule = Kodein.Module {
  bind<BoardingServiceParametersApi>() with singleton {
    BoardingServiceParametersApiImpl()
  }
  bind<BoardingServiceParametersRepository>() with
    singleton {
        BoardingServiceParametersRepositoryImpl(instance(), instance(), instance())
    }

  // The soft reference keeps one object while memory allows, and a new one is built on the next
  // retrieval after it is cleared.
  bind<BookingServicesApi>("booking_binding") with
      refSingleton(softReference) {
        BookingServicesApiImpl(instance())
      }

  // Booking adapters, price helpers and the draft repository all look up this tag, so while it
  // survives they read and write one shared cache.
  bind<RxDataCache<BookingData>>("booking_binding") with
      refSingleton(softReference) {
        RxDataCache<BookingData>()
      }

  // Multiton keeps one bridge for each distinct request-data argument, and a repeated equal
  // argument returns the same bridge.
  bind<BookingApiBridge>() with
      multiton { data: BookingApiBridge.MakeBookingRequestData ->
        BookingApiBridgeImpl(instance(), data)
      }

  bind<BookingValidator>() with
      provider {
        BookingValidatorImpl()
      }

  // Factory bindings need a caller-supplied argument at retrieval, here the selection flag; every
  // call builds a new helper.
  bind<BookingSelectionHelper>() with factory {
    isSelectionRequired: Boolean ->
    BookingSelectionHelperImpl(instance(), isSelectionRequired, instance())
  }

  bind<BookingDraftRepository>("booking_binding") with provider {
    BookingDraftRepositoryImpl(instance(), instance("booking_binding"))
  }

  // Each tag gives this adapter the cache under the same tag, so "booking_binding" adapters read
  // the shared BookingData cache.
  bind<BookingDataAdapter>("booking_binding") with provider {
    DefaultBookingDataAdapter(instance("booking_binding"))
  }

  bind<BookingDataAdapter>("order_services_binding") with provider {
    DefaultBookingDataAdapter(instance("order_services_binding"))
  }

  // The PNR-based adapters take their source data from the caller; the push variant needs no other
  // dependency.
  bind<BookingDataAdapter>("checkin_order_services_binding") with factory {
    data: CheckinData ->
    BookingByPnrDataAdapter(data, instance())
  }

  bind<BookingDataAdapter>("push_binding") with factory { data: PushData -> BookingByPnrDataAdapter(data) }

  bind<BookingDataAdapter>("boarding_services_binding") with factory {
    boardingPassId: String -> BoardingPassDataAdapter(boardingPassId, instance())
  }

  bind<OrderServiceFactory>() with provider {
    OrderServiceFactoryImpl()
  }

  // services binding
  bind<BookingServiceHelper>() with
      provider {
        ConditionalServiceHelperImpl(instance())
      }

  bind<MealServiceHelper>() with provider {
    MealServiceHelperImpl(instance())
  }

  bind<BaggageServiceHelper>() with provider {
    BaggageServiceHelperImpl(instance())
  }

  bind<BoardingServicesTotalPriceHelper>() with provider {
    BoardingServicesTotalPriceHelperImpl(instance("booking_binding"))
  }

  // These three tagged bindings and the untagged one at the end of the group build the same helper
  // from a caller-given set of passenger ids.
  bind<BoardingServiceHelper>("order_services_binding") with factory {
    passengerIds: Set<String> ->
    BoardingServiceHelperImpl(instance(), passengerIds)
  }

  bind<BoardingServiceHelper>("checkin_order_services_binding") with factory {
    passengerIds: Set<String> ->
    BoardingServiceHelperImpl(instance(), passengerIds)
  }

  bind<BoardingServiceHelper>("boarding_services_binding") with factory {
    passengerIds: Set<String> ->
    BoardingServiceHelperImpl(instance(), passengerIds)
  }

  // Each factory is built with the tag it is bound under, so a caller reaches it by the same tag.
  bind<RefreshableBookingDataAdapterFactory>("booking_binding") with
      provider { RefreshableBookingDataAdapterFactoryImpl("booking_binding") }

  bind<RefreshableBookingDataAdapterFactory>("order_services_binding") with
      provider {
        RefreshableBookingDataAdapterFactoryImpl("order_services_binding")
      }

  bind<RefreshableBookingDataAdapterFactory>("checkin_order_services_binding") with
      provider {
        RefreshableBookingDataAdapterFactoryImpl("checkin_order_services_binding")
      }

  bind<RefreshableBookingDataAdapterFactory>("boarding_services_binding") with
      provider { RefreshableBookingDataAdapterFactoryImpl("boarding_services_binding") }

  bind<BoardingServiceHelper>() with factory {
    passengerIds: Set<String> ->
    BoardingServiceHelperImpl(instance(), passengerIds)
  }

  bind<MealServicesTotalPriceHelper>() with provider {
    MealServicesTotalPriceHelperImpl(instance("booking_binding"))
  }

  bind<BookingServiceHelper>("booking_binding") with
      provider {
        ConditionalServiceHelperImpl(instance("booking_binding"))
      }

  // Unlike the "booking_binding" variant, which injects the tagged adapter, these tags take the
  // adapter as a factory argument.
  bind<BookingServiceHelper>("order_services_binding") with factory {
    dataAdapter: BookingDataAdapter ->
    ConditionalServiceHelperImpl(dataAdapter)
  }

  bind<BookingServiceHelper>("checkin_order_services_binding") with factory {
    dataAdapter: BookingDataAdapter ->
    ConditionalServiceHelperImpl(dataAdapter)
  }

  bind<BookingServiceHelper>("boarding_services_binding") with factory {
    dataAdapter: BookingDataAdapter ->
    ConditionalServiceHelperImpl(dataAdapter)
  }

  bind<BaggageServicesTotalPriceHelper>() with provider {
    BaggageServicesTotalPriceHelperImpl(instance("booking_binding"))
  }

  // The untagged factory is built with no tag argument, unlike the tagged ones above.
  bind<RefreshableBookingDataAdapterFactory>() with
      provider { RefreshableBookingDataAdapterFactoryImpl() }
}
