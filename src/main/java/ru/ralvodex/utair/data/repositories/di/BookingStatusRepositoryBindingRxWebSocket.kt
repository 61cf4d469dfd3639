/*
 * Type token that describes RxWebSocket to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.network.socket.RxWebSocket

internal class BookingStatusRepositoryBindingRxWebSocket : TypeReference<RxWebSocket>()
