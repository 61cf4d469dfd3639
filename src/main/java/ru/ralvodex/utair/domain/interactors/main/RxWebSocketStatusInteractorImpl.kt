/*
 * Implements the status contract by returning the repository's status observable unchanged, with
 * no filtering, threading or caching of its own.
 */
package ru.ralvodex.utair.domain.interactors.main

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.main.WebSocketStatus
import ru.ralvodex.utair.domain.repositories.main.RxWebSocketStatusRepository

class RxWebSocketStatusInteractorImpl(
    private val repository: RxWebSocketStatusRepository
) : RxWebSocketStatusInteractor{
  override fun socketStatus(): Observable<WebSocketStatus> {
    return repository.socketStatus()
  }
}
