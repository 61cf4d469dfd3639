/*
 * Captures the DebugBookingDataService type as a Kodein key for lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.DebugBookingDataService

internal class DebugBookingDataServiceType : TypeReference<DebugBookingDataService>()
