/*
 * Captures DebugBookingDataRepository as a runtime generic type through a Kodein TypeReference
 * subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.checkin.DebugBookingDataRepository

internal class DebugBookingDataRepositoryBindTypeReference : TypeReference<DebugBookingDataRepository>()
