/*
 * AppSchedulers type token for the seat selection binding that takes an order id.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.AppSchedulers

internal class SeatSelectionByOrderAppSchedulersType : TypeReference<AppSchedulers>()
