/*
 * Builds the seat selection screen model for one flight segment of a check-in. createSingle loads
 * check-in data from storage when only a booking code is given and the cache has no booking yet.
 * It then fetches the seat layout, marks prebooked seats as occupied, resolves status card levels
 * and combines them with the cached booking into a SeatSelectionPMv2. On the way it writes
 * prebooked seats into the seat draft, and prepaid seats and status card info into the shared
 * DataCache, so later steps and later screens read those updates. Most helpers only read the
 * layout or the cache, and only the update helpers change cached data.
 */
package ru.ralvodex.utair.ui.checkin.seats

import io.reactivex.Completable
import io.reactivex.Single

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin.CheckInProcessAnalyticsInteractor
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.common.seats.SeatStatus
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository
import ru.ralvodex.utair.domain.repositories.seats.ComfortSeatTutorialRepository
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.errors.NoFreeSeatsException
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectionPMv2
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor
import ru.ralvodex.utair.ui.util.RemoteConfig

class SeatSelectionInputInteractor(
  appTaskScheduler: AppTaskScheduler,
  private val seatSchemeRepository: SeatSchemeRepository,
  private val dataCache: DataCache<CheckInData>,
  private val statusCardVerifyInteractor: RxSingleInteractor<StatusCardVerifyInteractor.Params, Map<String, StatusCardLevel>>,
  private val checkInProcessAnalyticsInteractor: CheckInProcessAnalyticsInteractor,
  private val checkInDataRepository: CheckInDataRepository,
  private val comfortSeatsRepository: ComfortSeatTutorialRepository,
  private val remoteConfig: RemoteConfig,
  private val boardingPassRepository: BoardingPassRepository
) : BaseUtairRxSingleInteractor<SeatSelectionInputInteractor.Params, SeatSelectionPMv2>(appTaskScheduler) {

  /**
   * Shared by every subscription to this interactor instance. It makes the check-in start
   * analytics fire at most once per instance, and only in the multi-passenger flow. It is volatile
   * so that a write made on one scheduler thread is seen by later runs on other threads.
   */
  @Volatile
  private var isAnalyticsLogged = false

  /**
   * Steps run in order: optional storage init, seat scheme, occupied overrides, status cards,
   * model assembly. Any thrown exception, such as NoFreeSeatsException, a failed lookup or a
   * failed non-null assertion, turns into an error of the returned Single.
   */
  override fun createSingle(params: Params): Single<SeatSelectionPMv2> {
    // Wrapped in defer so the cache is checked when the Single is subscribed, not when it is
    // built.
    return Completable.defer {
      if (params.rloc != null && dataCache.get()!!.bookingSearchResponse == null) {
        checkInDataRepository.initFromStorage(params.rloc)
      } else {
        Completable.complete()
      }
    }.andThen(getCheckInSeatScheme(dataCache.get()!!.bookingSearchResponse, params.segmentId, params.rloc))
      .map {
        // The layout is changed in place and the same instance flows on.
        applyOccupiedSeatOverrides(params.segmentId, it)
      }
      .flatMap { seatsLayout ->
        getStatusCardInfo(params).map { statusCardInfo -> seatsLayout to statusCardInfo }
      }
      .map { (seatsLayout, statusCardInfo) ->
        dataCache.get()!!.bookingSearchResponse!!.segments.first { it.id == params.segmentId }.let { segment ->

          val allSegments = dataCache.get()!!.bookingSearchResponse!!.let { bookingSearchResponse ->
            if (params.restrictToSinglePassenger) listOf(segment) else bookingSearchResponse.segments
          }

          // Passengers are grouped by segment id, and a segment missing from the map gives an
          // empty list. This list covers everyone on the segment, not only the selected
          // passengers.
          val allPassengers: List<BookingSearchResponse.Passenger> = dataCache.get()!!.bookingSearchResponse.let { bookingSearchResponse ->
            bookingSearchResponse!!
              .passengers
              .getOrElse(segment.id) { listOf() }
          }

          // Recomputed from the cache here, so it sees the same rules as getStatusCardInfo: one
          // passenger when restricted, otherwise the cached selection.
          val selectedPassengers: List<BookingSearchResponse.Passenger> = selectedPassengers(params)
          if (selectedPassengers.isEmpty())
            error("check in data does not contain passengers with requested ids: ${selectedPassengers.joinToString { it.uid }}")

          // Returns the cache snapshot after prebooked seats were added. The draft lookup below
          // and the paid-seat check for other segments must use this snapshot and not an earlier
          // read.
          val checkInData = updateSeatDraftWithPrebookedSeatsForSegment(segment, selectedPassengers, seatsLayout)

          // Keeps each passenger for whom parentUid returns a non-null uid, keyed by that uid. If
          // two passengers return the same uid, associate keeps the later one.
          val parentPassengers = allPassengers
            .map { passenger -> passenger.parentUid(selectedPassengers) to passenger }
            .filter { (parentUid, _) -> parentUid != null }
            .associate { (parentUid, passenger) -> parentUid!! to passenger }

          // Fails fast before any prepaid seats are written to the cache.
          if (!checkAvailableSeatsExist(
              selectedPassengers = selectedPassengers,
              parentPassengers = parentPassengers,
              seatsLayout = seatsLayout
            )
          ) {
            // checkInClosing is asserted non-null, so a segment without it throws
            // NullPointerException instead.
            throw NoFreeSeatsException(segment.checkInClosing!!)
          } else {
            // Takes this segment's draft, keeps only the selected passengers' entries and re-keys
            // them by passenger object. A segment with no draft gives an empty map.
            val seatsByPassengers = checkInData
              .selectedSeatsDraft[segment.id]
              ?.filterKeys { draftUid -> selectedPassengers.any { it.uid == draftUid } }
              ?.mapKeys {
                val passengerUid = it.key
                // Draft entries whose uid is not among the selected passengers are skipped above.
                selectedPassengers.first { selectedPassenger -> selectedPassenger.uid == passengerUid }
              }.orEmpty()

            val prepaidSeatsForSegment = findPrepaidSeats(selectedPassengers, seatsLayout)
            val prebookedSeatsForSegment = findPrebookedSeats(selectedPassengers, seatsLayout)
            // Prepaid seats are merged into the cache by uid, so they survive for later screens.
            updatePrepaidSeatsInDataCache(
              segmentId = segment.id!!,
              prepaidSeatsForSegment = prepaidSeatsForSegment
            )

            // запрошенный пассажир, иначе первый без кресла, иначе первый не младенец
            val currentPassenger: BookingSearchResponse.Passenger =
              selectedPassengers.firstOrNull { it.uid == params.passengerId }
                ?: selectedPassengers.firstOrNull {
                  // This fallback runs only if the requested id is missing or null. If every
                  // selected passenger is an infant, the final first call throws
                  // NoSuchElementException.
                  !it.hasPrepaidSeat
                    && !it.isInfant
                    && seatsByPassengers.keys.all { seatPassenger -> seatPassenger.uid != it.uid }
                }
                ?: selectedPassengers.first { !it.isInfant }

            // The next non-infant after the current one in list order, or null when the current
            // one is last.
            val nextAdultPassenger: BookingSearchResponse.Passenger? =
              nextPassenger(selectedPassengers, currentPassenger.uid)

            // Если пассажир имеет PrePaidSeat, то он просто выпадает из экрана выбора кресел

            val passengerIdsToPick = selectedPassengers
              .filterNot {
                // Infants and passengers with prepaid seats get no seat pick here.
                it.isInfant || it.hasPrepaidSeat
              }
              .map { it.uid }

            // Counts are compared, not ids. Example: three selected, one infant and one prepaid,
            // gives one id to pick, so a draft with one entry makes this true.
            val hasSelectedSeatsForAll: Boolean = seatsByPassengers.size == passengerIdsToPick.size

            // после выбора кресел переходим на следующий сегмент, если он есть
            val nextSegmentId: String? = if (nextAdultPassenger != null && !hasSelectedSeatsForAll) {
              // Another adult still needs a seat, so the screen stays on this segment.
              segment.id
            } else {
              // Otherwise moves to the following segment, or null after the last. With
              // restrictToSinglePassenger, allSegments holds only this segment, so the result is
              // always null.
              nextSegment(allSegments, segment.id!!)?.id
            }
            // Same condition as nextSegmentId, so a non-null passenger id always comes with the
            // current segment id.
            val lastSelectedPassengerId = if (nextAdultPassenger != null && !hasSelectedSeatsForAll) {
              nextAdultPassenger.uid
            } else {
              null
            }

            val seatsStatusInfo = seatsLayout.seatsStatusInfo
            // Both the stored tutorial flag and the remote config switch must be true.
            val promoAbFlag = comfortSeatsRepository.showTutorialComfortSeat() &&
              remoteConfig.getBoolean("a_b_testing_check_in_promo_seats")
            // Cleared right after reading, so the tutorial flag is true for at most one build of
            // the model.
            comfortSeatsRepository.setShowTutorialComfortSeat(false)

            // One entry per selected passenger. The list is empty for passengers allowed on those
            // seats.
            val lockedSeatsWithPassengers = selectedPassengers
              .map { passenger -> passenger to findLockedSeats(seatsLayout, passenger, parentPassengers.keys.toList()) }.toMap()

            val otherSegmentsHasPaidSeats = getOtherSegmentsHavePaidSeatsFlag(checkInData, segment)
            SeatSelectionPMv2(
              segments = allSegments,
              currentSegment = segment,
              passengerIds = passengerIdsToPick.toHashSet(),
              assignedSeats = seatsByPassengers,
              seatsLayout = seatsLayout,
              passenger = currentPassenger,
              infants = parentPassengers,
              prepaidSeats = prepaidSeatsForSegment,
              prebookedSeats = prebookedSeatsForSegment,
              nextSegmentId = nextSegmentId,
              statusCardInfo = statusCardInfo,
              nextPassengerId = lastSelectedPassengerId,
              otherSegmentsHavePaidSeatsSelection = otherSegmentsHasPaidSeats,
              lockedSeats = lockedSeatsWithPassengers,
              showTutorialComfortSeat = promoAbFlag,
              firstComfortSeat = getFirstComfortSeat(seatsLayout, parentPassengers.isNotEmpty() || currentPassenger.isChild),
              occupiedSeatTitle = seatsStatusInfo?.firstOrNull { it.status == SeatStatus.Occupied }?.title,
              freeComfortSeatTitle = seatsStatusInfo?.firstOrNull { it.status == SeatStatus.FreeComfort }?.title,
              freeStandardSeatTitle = seatsStatusInfo?.firstOrNull { it.status == SeatStatus.FreeStandard }?.title
            )
          }
        }
      }.doOnSuccess {
        // Runs only on success, so a failed load does not consume the one-time analytics event.
        if (!params.restrictToSinglePassenger && !isAnalyticsLogged) {
          checkInProcessAnalyticsInteractor.logAnalyticsCheckInStart()
          isAnalyticsLogged = true
        }
      }
  }

  /**
   * Scans row by row, left to right, and returns the first unoccupied comfort seat. When isChild
   * is true, which the caller also passes when any infant is linked, the seat must also be
   * available for a child. Returns null when none matches.
   */
  private fun getFirstComfortSeat(layout: SeatsLayout, isChild: Boolean): SeatPosition? {
    for (row in 0 until layout.rowCount) {
      for (column in 0 until layout.columnCount) {
        if (layout.isComfortSeat(row, column)) {
          if (!layout.isOccupied(row, column)) {
            if (!isChild || (isChild && layout.isAvailableForChild(row, column))) {
              return layout.getSeatPosition(row, column)
            }
          }
        }
      }
    }
    return null
  }

  /**
   * Collects every unoccupied seat whose seatType is 0 and that is not available for a child, but
   * only for a passenger who fails isEmergencySeatSelectable. That check does not depend on the
   * seat, so the result is either empty or every such seat. Rows and columns run up to lastRow and
   * lastColumn inclusive.
   */
  private fun findLockedSeats(
    layout: SeatsLayout,
    passenger: BookingSearchResponse.Passenger,
    parentUids: List<String>
  ): List<SeatPosition> {
    val lockedSeats = mutableListOf<SeatPosition>()
    (0..layout.lastRow).forEach { row ->
      (0..layout.lastColumn).forEach { column ->
        if (layout.seatType(row, column) == 0.toByte() && !layout.isAvailableForChild(row, column)) {
          if (!isEmergencySeatSelectable(passenger, parentUids) && !layout.isOccupied(row, column)) {
            val seat = SeatPosition(
              row = row,
              column = column,
              seatNumber = layout.seatNumber(row, column),
              serviceId = layout.seatServiceId(row, column),
              price = layout.seatPrice(row, column),
              isComfortSeat = layout.isComfortSeat(row, column),
              isEmergencySeat = layout.isEmergencySeat(row, column)
            )
            lockedSeats.add(seat)
          }
        }
      }
    }
    return lockedSeats
  }

  /**
   * True only for a passenger in neither the Infant nor the Child category, with a known age below
   * 70, whose uid is not a parent key and whose isChild is false. A null age gives false, so that
   * passenger is treated like one who may not choose these seats.
   */
  private fun isEmergencySeatSelectable(passenger: BookingSearchResponse.Passenger, parentUids: List<String>): Boolean {
    val age = passenger.age
    return passenger.category != PassengerCategory.Infant &&
      passenger.category != PassengerCategory.Child &&
      age != null && age < 70 &&
      passenger.uid !in parentUids &&
      !passenger.isChild
  }

  /**
   * Applies to every passenger of the segment with a prebooked seat, not only the selected ones,
   * so those seats show as taken. Passengers without a seat number are skipped.
   */
  private fun applyOccupiedSeatOverrides(
    segmentId: String,
    layout: SeatsLayout
  ): SeatsLayout {
    dataCache.get()!!.bookingSearchResponse!!.passengers
      .getOrElse(segmentId) { listOf() }
      .filter { it.hasPrebookedSeat }
      .mapNotNull { it.seatNumber }
      .forEach {
        layout.setOverridesOccupied(it)
      }
    return layout
  }

  /**
   * Writes each selected prebooked passenger's seat into the draft under this segment, overwriting
   * any earlier draft entry for that uid. Example: passenger A prebooked on 12C sets
   * draft[segment][A] to 12C's position. Without prebooked passengers the cache is returned
   * untouched.
   */
  private fun updateSeatDraftWithPrebookedSeatsForSegment(
    segment: BookingSearchResponse.Segment,
    selectedPassengers: List<BookingSearchResponse.Passenger>,
    seatsLayout: SeatsLayout
  ): CheckInData {
    val prebookedPassengers = selectedPassengers.filter { it.hasPrebookedSeat }
    if (prebookedPassengers.isEmpty()) {
      return dataCache.get()!!
    }
    val newDraft = dataCache.get()!!.selectedSeatsDraft.toMutableMap()
    prebookedPassengers.forEach { passenger ->
      newDraft[segment.id!!] = newDraft[segment.id].orEmpty() +
        (passenger.uid to passenger.seatNumber!!.getPositionByNumber(seatsLayout))
    }
    return dataCache.update {
      it.copy(selectedSeatsDraft = newDraft)
    }
  }

  /**
   * Merges by uid into any seats already stored for the segment, with new entries replacing old
   * ones for the same uid. An empty map leaves the cache alone.
   */
  private fun updatePrepaidSeatsInDataCache(
    segmentId: String,
    prepaidSeatsForSegment: Map<BookingSearchResponse.Passenger, SeatPosition>
  ) {
    if (prepaidSeatsForSegment.isNotEmpty()) {
      dataCache.update {
        val newPrepaidSeats = it.prepaidSeats.toMutableMap()
        val seats = newPrepaidSeats[segmentId] ?: LinkedHashMap()
        val newSeats = seats + prepaidSeatsForSegment.mapKeys {
          it.key.uid
        }
        newPrepaidSeats[segmentId] = newSeats
        it.copy(prepaidSeats = newPrepaidSeats)
      }
    }
  }

  /**
   * Builds verify requests only for passengers with a non-blank card number. With no cards it
   * returns an empty map without any call. Otherwise it reuses the cached info when it still
   * matches, or fetches and stores it. The result maps uid to level and drops the stored card
   * number.
   */
  private fun getStatusCardInfo(params: Params): Single<Map<String, StatusCardLevel?>> {
    return Single.fromCallable {
      val selectedPassengers = selectedPassengers(params)
      val checkInData = dataCache.get()!!
      val cards = selectedPassengers
        .filter {
          !actualStatusCardNumber(it, checkInData).isNullOrBlank()
        }
        .map {
          StatusCardVerifyRequest(
            passengerId = it.uid,
            cardNumber = actualStatusCardNumber(it, checkInData)!!,
            firstName = it.firstName.orEmpty(),
            lastName = it.lastName.orEmpty()
          )
        }
      StatusCardVerifyInteractor.Params(cards) to selectedPassengers
    }.flatMap { (cardParams, selectedPassengers) ->
      if (cardParams.cards.isEmpty()) {
        Single.just(emptyMap())
      } else {
        val dataFromCache = dataCache.get()!!
        val cacheData = dataFromCache.statusCardInfo
        val cacheDataIsValid = isCachedStatusCardDataValid(dataFromCache, selectedPassengers)
        (
          if (cacheDataIsValid) {
            Single.just(cacheData)
          } else fetchAndSaveStatusCardInfo(cardParams, selectedPassengers)
          )
          .map { it.mapValues { it.value.second } }
      }
    }
  }

  /**
   * Stores, for every selected passenger, the card number used together with the returned level.
   * Passengers without a card get their level from result by uid, which may be null. Keeping the
   * number lets isCachedStatusCardDataValid detect a changed card later. The whole statusCardInfo
   * map is replaced on each fetch.
   */
  private fun fetchAndSaveStatusCardInfo(
    cardParams: StatusCardVerifyInteractor.Params,
    selectedPassengers: List<BookingSearchResponse.Passenger>
  ): Single<Map<String, Pair<String?, StatusCardLevel?>>> {
    return statusCardVerifyInteractor.getOperation(cardParams)
      .map { result ->
        selectedPassengers
          .map {
            it.uid to (actualStatusCardNumber(it, dataCache.get()!!) to result[it.uid])
          }
          .toMap()
      }
      .doOnSuccess { info ->
        dataCache.update {
          it.copy(statusCardInfo = info)
        }
      }
  }

  /**
   * Valid only when every selected uid has an entry and the stored number equals the current one.
   * Example: a card number edited in the documents step no longer matches, so a new request is
   * made.
   */
  private fun isCachedStatusCardDataValid(
    dataFromCache: CheckInData,
    selectedPassengers: List<BookingSearchResponse.Passenger>
  ): Boolean {
    val cacheData = dataFromCache.statusCardInfo
    val selectedUids = selectedPassengers.map { it.uid }
    return cacheData.keys.containsAll(selectedUids) &&
      selectedPassengers.all { passenger ->
        cacheData[passenger.uid]?.first == actualStatusCardNumber(passenger, dataFromCache)
      }
  }

  /**
   * seatNumber is asserted non-null for every passenger marked as having a prepaid seat.
   */
  private fun findPrepaidSeats(
    selectedPassengers: List<BookingSearchResponse.Passenger>,
    seatsLayout: SeatsLayout
  ): Map<BookingSearchResponse.Passenger, SeatPosition> {
    return selectedPassengers
      .mapNotNull { passenger ->
        if (passenger.hasPrepaidSeat) {
          val position = passenger.seatNumber!!.getPositionByNumber(seatsLayout)
          passenger to position
        } else {
          null
        }
      }
      .toMap()
  }

  /**
   * Same lookup as findPrepaidSeats, keyed on the prebooked flag instead.
   */
  private fun findPrebookedSeats(
    selectedPassengers: List<BookingSearchResponse.Passenger>,
    seatsLayout: SeatsLayout
  ): Map<BookingSearchResponse.Passenger, SeatPosition> {
    return selectedPassengers
      .mapNotNull { passenger ->
        if (passenger.hasPrebookedSeat) {
          val position = passenger.seatNumber!!.getPositionByNumber(seatsLayout)
          passenger to position
        } else {
          null
        }
      }
      .toMap()
  }

  /**
   * Converts a seat label into layout coordinates and reads the seat's service, price and flags at
   * that spot.
   */
  private fun String.getPositionByNumber(seatsLayout: SeatsLayout): SeatPosition {
    val row = seatsLayout.getSeatRow(this)
    val column = seatsLayout.getSeatColumn(this)
    return SeatPosition(
      row = row,
      column = column,
      seatNumber = this,
      serviceId = seatsLayout.seatServiceId(row, column),
      price = seatsLayout.seatPrice(row, column),
      isComfortSeat = seatsLayout.isComfortSeat(row, column),
      isEmergencySeat = seatsLayout.isEmergencySeat(row, column)
    )
  }

  /**
   * True when any other segment's draft holds a seat with a price above zero. The current segment
   * is excluded.
   */
  private fun getOtherSegmentsHavePaidSeatsFlag(
    checkInData: CheckInData,
    currentSegment: BookingSearchResponse.Segment
  ): Boolean {
    val seatsForOtherSegments = checkInData.selectedSeatsDraft
      .filterKeys { it != currentSegment.id }
      .values
    return seatsForOtherSegments.any { any -> any.values.any { it.price > 0 } }
  }

  /**
   * Returns null for a null uid, a uid not found among non-infants, or the last non-infant.
   */
  private fun nextPassenger(list: List<BookingSearchResponse.Passenger>, passenger: String?): BookingSearchResponse.Passenger? {
    if (passenger == null) return null
    val adults = list.filter { !it.isInfant }
    val indexOfFirst = adults.indexOfFirst { it.uid == passenger }
    return if (indexOfFirst > -1) adults.getOrNull(indexOfFirst + 1) else null
  }

  /**
   * Returns null when the id is missing or names the last segment.
   */
  private fun nextSegment(list: List<BookingSearchResponse.Segment>, segmentId: String): BookingSearchResponse.Segment? {
    val indexOfFirst = list.indexOfFirst { it.id == segmentId }
    return if (indexOfFirst > -1) list.getOrNull(indexOfFirst + 1) else null
  }

  /**
   * Three checks in sequence. There must be at least one unoccupied seat with seatType 0.
   * countAvailable must cover all adults and children. When children or linked infants exist,
   * enough unoccupied seats must be available for a child. Example: two adults, one child and one
   * infant with a parent need countAvailable of at least 3 and at least 1 + 1 = 2 child-allowed
   * seats.
   */
  private fun checkAvailableSeatsExist(
    selectedPassengers: List<BookingSearchResponse.Passenger>,
    parentPassengers: Map<String, BookingSearchResponse.Passenger>,
    seatsLayout: SeatsLayout
  ): Boolean {
    var hasFree = false
    for (rowIndex in 0..seatsLayout.lastRow) {
      for (columnIndex in 0..seatsLayout.lastColumn) {
        if (seatsLayout.seatType(rowIndex, columnIndex) == 0.toByte() && !seatsLayout.isOccupied(rowIndex, columnIndex)) {
          hasFree = true
          break
        }
      }
    }
    if (hasFree) {
      val numberPassengerAdult = selectedPassengers.filter { it.isAdult || it.isChild }.size
      val numberFreePlaces: Int = seatsLayout.countAvailable()
      hasFree = numberPassengerAdult <= numberFreePlaces
      if (hasFree) {
        val numberPassengerChild = selectedPassengers.filter { it.isChild }.size
        val requiredAdjacentSeats = numberPassengerChild + parentPassengers.size
        if (requiredAdjacentSeats > 0) {
          var numberFreeSeatsChild = 0
          for (seatRowIndex in 0..seatsLayout.lastRow) {
            for (seatColumnIndex in 0..seatsLayout.lastColumn) {
              if (seatsLayout.seatType(seatRowIndex, seatColumnIndex) == 0.toByte() &&
                !seatsLayout.isOccupied(seatRowIndex, seatColumnIndex) &&
                seatsLayout.isAvailableForChild(seatRowIndex, seatColumnIndex)
              ) {
                numberFreeSeatsChild++
              }
            }
          }
          hasFree = numberFreeSeatsChild >= requiredAdjacentSeats
        }
      }
    }
    return hasFree
  }

  /**
   * A card number entered in the documents data wins over the one in the booking.
   */
  private fun actualStatusCardNumber(
    passenger: BookingSearchResponse.Passenger,
    checkInData: CheckInData
  ): String? = checkInData.documentsInfo
    .getOrElse(passenger.uid) { null }
    ?.statusCardNumber ?: passenger.statusCardNumber()

  /**
   * Last name and flight number come from the booking when present, otherwise from a stored
   * boarding pass. The booking's rloc wins over the parameter. If any of the three is still null,
   * the non-null assertions throw before any request is made.
   */
  private fun getCheckInSeatScheme(
    response: BookingSearchResponse?,
    segmentId: String,
    rloc: String?
  ): Single<SeatsLayout> {
    return getLastName(response, segmentId).let { lastName ->
      getFlightNumber(response, segmentId).let { flightNumber ->
        val rloc2 = response?.rloc ?: rloc
        seatSchemeRepository.getCheckInSeatScheme(flightNumber!!, lastName!!, rloc2!!, segmentId)
      }
    }
  }

  /**
   * Uses the first passenger listed for the segment.
   */
  private fun getLastName(response: BookingSearchResponse?, segmentId: String): String? {
    val lastName = response?.passengers?.get(segmentId)?.firstOrNull()?.lastName
    return lastName ?: boardingPassRepository.getFirstWithSegmentId(segmentId)?.passengerLastName
  }

  private fun getFlightNumber(response: BookingSearchResponse?, segmentId: String): String? {
    val flightNumber = response?.segments?.firstOrNull { it.id == segmentId }?.flightNumber
    return flightNumber ?: boardingPassRepository.getSegmentById(segmentId)?.flightNumber
  }

  /**
   * Restricted mode picks only params.passengerId, which must be non-null. Otherwise the cache's
   * selectedPassengerIds are used. The order always follows the booking's passenger list, and
   * unknown ids are dropped silently.
   */
  private fun selectedPassengers(params: Params) = dataCache
    .get()!!.let { checkInData ->
      checkInData.bookingSearchResponse.let {
        val segment = it!!.segments.first { it.id == params.segmentId }
        val passengers = it.passengers.getOrElse(segment.id) { listOf() }
        val uids = if (params.restrictToSinglePassenger) listOf(params.passengerId!!) else checkInData.selectedPassengerIds
        passengers.filter { it.uid in uids }
      }
    }

  /**
   * Value equality over all four fields, so two Params built from the same values compare equal.
   */
  class Params(
    val segmentId: String,
    val passengerId: String?,
    val restrictToSinglePassenger: Boolean,
    val rloc: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Params) return false

      if (segmentId != other.segmentId) return false
      if (passengerId != other.passengerId) return false
      if (restrictToSinglePassenger != other.restrictToSinglePassenger) return false
      if (rloc != other.rloc) return false

      return true
    }

    /**
     * Combines fields with factor 31, counting true as 1 and a null field as 0, which keeps it
     * consistent with equals.
     */
    override fun hashCode(): Int {
      var result = segmentId.hashCode()
      result = 31 * result + (passengerId?.hashCode() ?: 0)
      result = 31 * result + (if (restrictToSinglePassenger) 1 else 0)
      result = 31 * result + (rloc?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Params(segmentId=$segmentId, passengerId=$passengerId, " +
        "restrictToSinglePassenger=$restrictToSinglePassenger, rloc=$rloc)"
    }
  }
}
