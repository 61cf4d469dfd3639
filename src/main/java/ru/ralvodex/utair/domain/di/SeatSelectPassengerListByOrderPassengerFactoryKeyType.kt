/*
 * Argument type token that tells Kodein the passenger factory takes a String.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference

internal class SeatSelectPassengerListByOrderPassengerFactoryKeyType
    : TypeReference<String>()
