/*
 * AppSchedulers type token for the passenger list binding that takes an order id.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.AppSchedulers

internal class SeatSelectPassengerListByOrderAppSchedulersType : TypeReference<AppSchedulers>()
