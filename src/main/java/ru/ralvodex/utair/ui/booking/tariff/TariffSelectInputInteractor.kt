/*
 * Builds the tariff-selection screen model for one flight from cached booking data and passes it
 * to the transformer with the preselected tariff's marketing fare code. createSingle finds the
 * flight in the forward or return list. getTariffList turns the flight's tariffs into TariffInfo
 * entries, disabling those that clash with the forward choice. getPreselectedTariffInfo then picks
 * the entry that starts selected. All the work runs lazily inside Single.fromCallable, so any
 * exception thrown here reaches subscribers as an error of the Single.
 */
package ru.ralvodex.utair.ui.booking.tariff

import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.tariff.models.TariffInfo
import ru.ralvodex.utair.ui.booking.tariff.models.TariffSelectPM
import ru.ralvodex.utair.ui.mappers.tariffs.getSegmentDescriptions
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class TariffSelectInputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dataCache: DataCache<BookingData>,
    private val transformer: DisplayableDataTransformer<TariffSelectPM, Unit, String>
) : BaseUtairRxSingleInteractor<TariffSelectInputInteractor.Params, DisplayableData<TariffSelectPM>>(appTaskScheduler) {

    /**
     * flightId must match an id in the list picked by isForwardDirection; otherwise first throws
     * NoSuchElementException inside the callable.
     */
    data class Params(val isForwardDirection: Boolean, val isOneWayJourney: Boolean, val flightId: String)

    /**
     * Thrown when the cached search result, or either of its two flight lists, is null.
     */
    class FlightSearchResultNotFound : RuntimeException()

    override fun createSingle(params: Params): Single<DisplayableData<TariffSelectPM>> {
        return Single.fromCallable {
            val bookingData = dataCache.get()
            val flightsTo = bookingData
                            .flightSearchResult?.flightsTo ?: throw FlightSearchResultNotFound()
            val flightsBack = bookingData
                            .flightSearchResult?.flightsBack ?: throw FlightSearchResultNotFound()
            val selectedFlight: Flight = (if (params.isForwardDirection) {
                flightsTo
            } else {
                flightsBack
            }).first { it.id == params.flightId }
            // Only the return leg is checked against the forward choice: this code feeds the
            // combination rules in getTariffList, and null disables nothing.
            val marketingFareCode = if (!params.isForwardDirection) {
                bookingData.selectedForwardOffer?.tariff?.marketingFareCode
            } else {
                null
            }

            val currency = "РУБ"
            val tariffList = getTariffList(selectedFlight, marketingFareCode, currency)
            val preselectedTariff = getPreselectedTariffInfo(
                    bookingData,
                    tariffList,
                    params.isForwardDirection,
                    params.flightId)
            val model = TariffSelectPM(
                    departurePointCode = selectedFlight.firstSegment.departurePortCode,
                    departurePointName = selectedFlight.firstSegment.departureCityName,
                    arrivalPointCode = selectedFlight.lastSegment.arrivalPortCode,
                    arrivalPointName = selectedFlight.lastSegment.arrivalCityName,
                    tariffs = tariffList,
                    flightNumber = selectedFlight.firstSegment.flightNumberFull,
                    departureTime = selectedFlight.firstSegment.departureTime,
                    selectedTariffInfo = preselectedTariff,
                    standByFlightInfo = selectedFlight.standbyFlightInfo,
                    forwardTariffPrice = if (!params.isForwardDirection) {
                        bookingData.selectedForwardOffer?.tariff?.totalPrice
                    } else {
                        null
                    },
                    currencyCode = currency,
                    showDepartureDateOnly = selectedFlight.hasStandByTariff,
                    segmentsDescriptions = getSegmentDescriptions(selectedFlight),
                    standbyDescription = selectedFlight.standbyFlightInfo?.compatibilityText)

            transformer.transform(model, Unit, preselectedTariff.marketingFareCode)
        }
    }

    /**
     * Picks in order: the tariff of the offer already saved for this direction, then the first
     * recommended tariff. A disabled pick falls back to the first enabled LIGHT, LIGHT_NEW or
     * MINIMUM_NEW, and failing that to the first enabled tariff. Example: the saved code is
     * disabled and no enabled light code exists, so the first enabled tariff wins. With every
     * tariff disabled, first throws NoSuchElementException.
     */
    private fun getPreselectedTariffInfo(
        bookingData: BookingData,
        tariffs: List<TariffInfo>,
        isForwardDirection: Boolean,
        selectedFlightId: String,
    ): TariffInfo {
        val alreadySelectedTariff = (if (isForwardDirection) {
            bookingData.selectedForwardOffer
        } else {
            bookingData.selectedReturnOffer
        })?.takeIf { it.flight.id == selectedFlightId }?.tariff

        // A disabled candidate is replaced by the first enabled light/minimum tariff
        return (tariffs.firstOrNull { it.marketingFareCode == alreadySelectedTariff?.marketingFareCode }
                ?: tariffs.firstOrNull { it.isRecommended })?.let { candidate ->
                    if (candidate.isDisabled) {
                        tariffs.firstOrNull { !it.isDisabled && (it.marketingFareCode == "LIGHT" || it.marketingFareCode == "LIGHT_NEW" || it.marketingFareCode == "MINIMUM_NEW") }
                    } else {
                        candidate
                    }
                }
                ?: tariffs.first{ !it.isDisabled }
    }


    /**
     * Maps tariffs one to one, in order. A tariff is disabled when the first fare's combination
     * rules hold an entry whose marketingFareCode2 equals the forward code, and that rule's text
     * becomes the reason. Example: forward code X plus a rule with marketingFareCode2 X gives
     * isDisabled true. With a non-null code, a tariff without fares makes first throw.
     */
    private fun getTariffList(selectedFlight: Flight, compatibilityCode: String?, currency: String): List<TariffInfo> {
        return selectedFlight.tariffs.map { tariff ->
            val combinationRule = if (compatibilityCode != null) {
                tariff.fares.first().combinationRules.firstOrNull { it.marketingFareCode2 == compatibilityCode }
            } else {
                null
            }
            TariffInfo(
                    categoryCode = tariff.code,
                    marketingFareCode = tariff.marketingFareCode,
                    name = tariff.name,
                    subtitle = tariff.subtitle,
                    price = tariff.totalPrice,
                    isRecommended = tariff.isRecommended,
                    services = tariff.services,
                    isDisabled = combinationRule != null,
                    disableReasonDescription = combinationRule?.text,
                    currencyCode = currency
            )
        }
    }
}
