/*
 * Captures DisplayableDataTransformer<FlightListPM, Set<String>, String> as a Kodein
 * TypeReference, so its type arguments survive erasure and set it apart.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.flight_list.models.FlightListPM

internal class BookingModuleBind16 :
    TypeReference<DisplayableDataTransformer<FlightListPM, Set<String>, String>>()
