package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository

/**
 * Kodein type token for BoardingPassRepository, the same type that BookingModuleInstance11_2 and
 * 12_1 capture.
 */
internal object BookingModuleInstance13_1 : TypeReference<BoardingPassRepository>()
