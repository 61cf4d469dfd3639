/*
 * Captures the ServicesUpgradeAdapter type as a Kodein TypeReference for type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter

internal class BookingModuleBind13 : TypeReference<ServicesUpgradeAdapter>()
