/*
 * Type token for looking up AppSchedulers when the passenger list interactor is built.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.AppSchedulers

internal class SeatSelectPassengerListAppSchedulersType : TypeReference<AppSchedulers>()
