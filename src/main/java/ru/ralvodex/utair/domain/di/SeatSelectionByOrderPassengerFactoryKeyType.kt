/*
 * Argument token: the seat selection passenger factory takes a String.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference

internal class SeatSelectionByOrderPassengerFactoryKeyType
    : TypeReference<String>()
