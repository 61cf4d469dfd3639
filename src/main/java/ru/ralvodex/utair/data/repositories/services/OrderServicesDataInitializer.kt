/*
 * Builds the services state for one order and stores it in the DataCache of OrderServicesData.
 * createOperation reads the cached order id, loads the order from OrderRepository, asks
 * UtairService for the order's services and passes both to initialize. initialize builds indexed
 * service segments, patches the order's complects, merges purchased complects into the offered
 * services, and builds passenger entries and the selection state. It then writes all of them into
 * the cache in one update. The selection state also reads check-in seat states that must already
 * be in the cache before initialize runs.
 */
package ru.ralvodex.utair.data.repositories.services

import io.reactivex.Maybe
import io.reactivex.Single
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.data.mappers.services.toDomainModel
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderComplect
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.ServicesFormation.BookingServices
import ru.ralvodex.utair.domain.models.services.ServicesFormation.ServiceDisableReason
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.network.models.BookingServicesResponse
import ru.ralvodex.utair.network.services.UtairService
import timber.log.Timber

/** Creates `Single<Boolean>` operation which loads all the necessary data
 * into OrderServicesData and saves it to the data cache.
 *
 * The operation returns `true` once the initialization has been performed,
 * returns false if the cached data already contains an order. */
class OrderServicesDataInitializer(
  private val utairService: UtairService,
  private val dataCache: DataCache<OrderServicesData>,
  private val orderRepository: OrderRepository,
  private val appFlowType: AppFlowType) {

  /**
   * Emits false without loading anything when the cache already holds an order, and true once
   * initialize completes. A missing order in the repository, or an exception from initialize,
   * becomes an error of the Single, but a failed services request does not.
   */
  fun createOperation(): Single<Boolean> {
    return Maybe
        .fromCallable {
          // Returning null here makes the Maybe complete empty, which skips every later step and
          // ends in toSingle(false); this happens when an order is already cached or when the
          // cached orderId is null.
          if (dataCache.get().order == null) dataCache.get().orderId else null
        }
        .flatMapSingleElement { orderId -> orderRepository.getByOrderId(orderId) }
        .flatMapSingleElement {
          // toNullable gives null when the repository found nothing, and error then throws
          // IllegalStateException, which fails the whole Single.
          val order = it.toNullable() ?: error("failed to find order ${dataCache.get().orderId} in DB")
          // Any failure of this request is replaced by onErrorReturnItem with the order paired
          // with a null response, so initialization still runs from the order's own complects.
          utairService.getOrderServices(order.id.rloc, order.id.lastName, appFlowType)
              .map { response -> Pair<Order, BookingServicesResponse?>(order, response) }
              .onErrorReturnItem(order to null)
        }
        .flatMapSingleElement {
          val (order, response) = it
          // Wrapping initialize in fromCallable keeps the cache write inside the subscription and
          // turns its exceptions into an error signal.
          Single.fromCallable {
            initialize(order, response)
            true
          }
        }
        .toSingle(false)
  }

  /**
   * Steps run in this order because complect patching remaps baggage segment ids against the
   * service segments, and the selection state needs the patched complects. With a null response
   * and an order without complects, mergePurchasedComplectsAsAvailable throws and nothing is
   * written to the cache.
   */
  internal fun initialize(order: Order, response: BookingServicesResponse?) {
    val serviceSegments = initializeServiceSegments(order)
    val patchedOrder = patchOrderComplects(order, serviceSegments)
    val containedServicesFormation = response?.toDomainModel()
    val services = mergePurchasedComplectsAsAvailable(
        bookingServices = containedServicesFormation?.services,
        complects = patchedOrder.serviceComplects)
    val passengers = initializePassengers(patchedOrder)
    val selectionState = initializeServicesSelectionState(
        order = patchedOrder,
        services = services,
        serviceSegments = serviceSegments,
        disableReasons = containedServicesFormation?.servicesDisableReasons ?: emptyList())
    dataCache.update {
      // orderDescriptorForCheckout becomes the patched order id with its orderId replaced by the
      // one from the services response, or null when the response or its orderId is absent.
      val newOrderId = containedServicesFormation?.orderId?.let { orderId ->
        patchedOrder.id.copy(orderId = orderId)
      }
      // The cached value is replaced with a copy; upgrades are copied into a new ArrayList, or set
      // to null when there is no response.
      it.copy(
          orderDescriptorForCheckout = newOrderId,
          order = patchedOrder,
          servicesResponse = containedServicesFormation,
          servicesSelectionState = selectionState,
          passengerServices = passengers,
          upgrades = containedServicesFormation?.upgrades?.let(::ArrayList))
    }
  }

  private fun patchOrderComplects(order: Order, serviceSegments: List<ServiceSegment>): Order {
    // Insurance with maxCount of 0 or less gets one per passenger, for example 3 passengers gives
    // maxCount 3, and its passengerId is forced to "ALL". Baggage segment ids are remapped against the
    // service segments.
    val fixedComplects = order
        .serviceComplects
        .mapTo(ArrayList(order.serviceComplects.size)) { complect ->
          when (complect.type2) {
            "insurance" -> complect.copy(
                maxCount = if (complect.maxCount > 0) complect.maxCount
                else order.passengers.size,
                passengerId = "ALL")
            "baggage" -> complect.copy(
                segmentId = getBaggageSegmentId(complect.segmentId, serviceSegments))
            else -> complect
          }
        }
    // Only the complect list is swapped, into a newly built list, so the order passed in is left
    // unmodified.
    return order.copy(serviceComplects = fixedComplects)
  }

  /** Merges all the order's purchased services complects into the
   * services (such that a logically same complects from order and
   * from services API don't reside in the state in two copies).
   *
   * If there are no complects in the order, just returns the given services
   * with no transformations performed, or throws if there are no services. */
  private fun mergePurchasedComplectsAsAvailable(
      bookingServices: BookingServices?,
      complects: List<OrderComplect>): BookingServices {
    // Without complects, the response's services are returned as they are; when the response is
    // also null, the result of createServicesNotFoundError is thrown.
    if (complects.isEmpty()) return bookingServices ?: throw createServicesNotFoundError()

    // Complects whose type2 is none of these four strings take no part in the merged result.
    val mealComplects = complects.filter { it.type2 == "meal" }
    val baggageComplects = complects.filter { it.type2 == "baggage" }
    val insuranceComplects = complects.filter { it.type2 == "insurance" }
    val seatComplects = complects.filter { it.type2 == "seat" }

    // When the response has no services, each merge receives a null service and links stays null.
    return BookingServices(
        meal = mergeComplectsIntoService(bookingServices?.meal, mealComplects),
        baggage = mergeBaggageComplectsIntoService(bookingServices?.baggage, baggageComplects),
        insurance = mergeComplectsIntoService(bookingServices?.insurance, insuranceComplects),
        seat = mergeComplectsIntoService(bookingServices?.seat, seatComplects),
        links = bookingServices?.links)
  }

  private fun initializePassengers(order: Order): List<PassengerServiceInfo> {
    // Selected services start empty. Purchased complects are tracked in the selection state instead.
    return order.passengers.map { passenger ->
      PassengerServiceInfo(
          serviceApplicabilityId = passenger.passengerId,
          firstName = passenger.firstName,
          lastName = passenger.lastName,
          selectedServices = emptyList())
    }
  }

  private fun initializeServicesSelectionState(
      order: Order,
      services: BookingServices?,
      serviceSegments: List<ServiceSegment>,
      disableReasons: List<ServiceDisableReason>): ServicesSelectionState {
    val passengerIds = order.passengers.map { it.passengerId }
    val serviceSegmentIds = serviceSegments.map { it.serviceSegmentId }
    // Every segment id maps to every passenger id with an empty set of complect ids, in insertion
    // order; for example, 2 segments and 3 passengers give 2 outer entries of 3 empty sets each.
    val mutableSelectedServices = LinkedHashMap<String, MutableMap<String, Set<String>>>(serviceSegmentIds.size).apply {
      for (id in serviceSegmentIds) {
        this[id] = linkedMapOf<String, Set<String>>().apply {
          for (passengerId in passengerIds) this[passengerId] = emptySet()
        }
      }
    }
    // purchaseMap has the same segment, passenger and id-set shape but only holds pairs that have
    // purchases; seatPurchases groups purchased seat data by segment id.
    val (purchaseMap, seatPurchases) = initializePurchasedComplects(order, serviceSegments)
    // check-in seats are merged into the selected services,
    // already purchased check-in seats into the purchased ones.
    val selectedSeats = dataCache.get().seatInitialSelectionState
        .mapValues { (_, value) ->
          value.mapValues { (_, value) -> value.toCheckInServiceId() }
        }
    mutableSelectedServices.mergeWith(selectedSeats)
    val purchasedSeats = dataCache.get().seatInitialPurchasedState
        .mapValues { (_, value) ->
          value.mapValues { (_, value) -> value.toCheckInServiceId() }
        }
    val purchases = purchaseMap.mergeWith(purchasedSeats)
    return ServicesSelectionState(
        services = services,
        disableReasons = disableReasons,
        serviceSegments = serviceSegments,
        selectedComplects = mutableSelectedServices,
        purchasedComplects = purchases,
        purchasedSeats = seatPurchases)
  }

  private fun initializeServiceSegments(order: Order): List<ServiceSegment> {
    // Each segment is paired with its position in order.segments, counting from 0.
    return order.segments.mapIndexedTo(ArrayList<ServiceSegment>(order.segments.size)) { idx, segment ->
      ServiceSegment(idx, segment)
    }
  }

  private fun initializePurchasedComplects(
      order: Order, serviceSegments: List<ServiceSegment>
  ): Pair<MutableMap<String, MutableMap<String, Set<String>>>,
      MutableMap<String, MutableList<SeatSelectionData>>> {
    val purchases = LinkedHashMap<String, MutableMap<String, Set<String>>>(order.segments.size)
    val seats = LinkedHashMap<String, MutableList<SeatSelectionData>>(order.segments.size)
    // A complect is skipped, with an error log for each reason, when segmentId or passengerId is
    // null or when it is a seat whose seat data cannot be built; a seat complect lacking
    // passengerId therefore logs both reasons.
    for (complect in order.serviceComplects) {
      val segmentId = complect.segmentId
      val passengerId = complect.passengerId
      val seatData = if (complect.type2 == "seat") complect.toSeatData(serviceSegments) else null
      val isInvalidSeatComplect = complect.type2 == "seat" && seatData == null
      if (isInvalidSeatComplect) complect.logInvalidSeatComplect()
      if (segmentId == null || passengerId == null || isInvalidSeatComplect) {
        if (segmentId == null) complect.logMissingField("segmentId")
        if (passengerId == null) complect.logMissingField("passengerId")
        continue
      }
      // Each complect id is added to the set for its segment and passenger, so two complects for
      // one pair give a set of two ids, while a repeated id is kept once.
      purchases
          .getOrPut(segmentId) { LinkedHashMap() }
          .let { segmentEntry ->
            segmentEntry[passengerId] = (segmentEntry[passengerId] ?: emptySet()) + complect.id
          }
      // Only seat complects have seatData here; it is appended per segment in the order the
      // complects appear.
      if (seatData != null) {
        seats
            .getOrPut(segmentId) { ArrayList() }
            .add(seatData)
      }
    }
    return purchases to seats
  }

  private fun OrderComplect.logInvalidSeatComplect() {
    Timber.e("ignoring invalid seat complect: $this")
  }

  private fun OrderComplect.logMissingField(fieldName: String) {
    Timber.e("complect has no $fieldName: $this")
  }
}
