/*
 * Captures the DisplayableDataTransformer type over ServicesSelection, a set of service types and
 * Unit as a Kodein TypeReference, keeping all three arguments past erasure.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import kotlin.Unit

import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer

internal class BookingModuleBind17 :
    TypeReference<DisplayableDataTransformer<ServicesSelection, Set<ServicesSelection.ServiceType>, Unit>>()
