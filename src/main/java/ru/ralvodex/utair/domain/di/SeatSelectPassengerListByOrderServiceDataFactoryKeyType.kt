/*
 * Argument token: the service data factory is looked up as taking a String.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference

internal class SeatSelectPassengerListByOrderServiceDataFactoryKeyType
    : TypeReference<String>()
