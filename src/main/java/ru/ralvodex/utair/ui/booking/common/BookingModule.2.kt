package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.Kodein

/**
 * Declares no bindings, so importing this module adds nothing to a container.
 */
fun bookingModule() =
    Kodein.Module {
    }
