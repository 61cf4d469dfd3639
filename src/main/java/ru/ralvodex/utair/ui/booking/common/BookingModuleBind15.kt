/*
 * Captures DisplayableDataTransformer<TariffSelectPM, Unit, String> as a Kodein TypeReference, so
 * its type arguments survive erasure and set it apart.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import kotlin.Unit

import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.tariff.models.TariffSelectPM

internal class BookingModuleBind15 :
    TypeReference<DisplayableDataTransformer<TariffSelectPM, Unit, String>>()
