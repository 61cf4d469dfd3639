/*
 * Captures the DisplayableDataTransformer type over CheckoutDetails, a set of direction flights
 * and Unit as a Kodein TypeReference, keeping all three arguments past erasure.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import kotlin.Unit

import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails

internal class BookingModuleBind14 :
    TypeReference<DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>>()
