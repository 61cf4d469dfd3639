/*
 * Runtime type token letting Kodein resolve a DebugBookingDataRepository instance.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.DebugBookingDataRepository

internal class DebugBookingDataRepositoryRef : TypeReference<DebugBookingDataRepository> ()
