/*
 * Captures the GroupedDisplayableDataTransformer type with arguments Direction, BaggageSelection,
 * Unit and Set<BaggageServiceKey> as a Kodein TypeReference, so all four arguments survive erasure
 * and the type stays distinct from other transformers.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import kotlin.Unit

import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.domain.util.displayableitems.GroupedDisplayableDataTransformer

internal class BookingModuleBind18 :
    TypeReference<GroupedDisplayableDataTransformer<Direction, BaggageSelection, Unit, Set<BaggageServiceKey>>>()
