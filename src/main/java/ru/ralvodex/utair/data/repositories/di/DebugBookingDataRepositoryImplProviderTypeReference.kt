/*
 * Holds the concrete DebugBookingDataRepositoryImpl, not its interface, as a type captured by
 * Kodein's TypeReference.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.checkin.DebugBookingDataRepositoryImpl

internal class DebugBookingDataRepositoryImplProviderTypeReference : TypeReference<DebugBookingDataRepositoryImpl>()
