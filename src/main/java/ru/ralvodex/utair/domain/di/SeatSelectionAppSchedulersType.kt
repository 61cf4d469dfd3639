/*
 * AppSchedulers type token for the order-free seat selection interactor binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.AppSchedulers

internal class SeatSelectionAppSchedulersType : TypeReference<AppSchedulers>()
