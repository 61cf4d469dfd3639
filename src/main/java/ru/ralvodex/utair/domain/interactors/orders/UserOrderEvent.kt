/*
 * States reported while loading, adding orders or sending an itinerary; each failure case carries
 * its Throwable, and the others hold no data.
 */
package ru.ralvodex.utair.domain.interactors.orders

/**
 * Events about User order interactor state
 */
sealed class UserOrderEvent {
    class Loading() : UserOrderEvent()
    data class LoadFailed(val error: Throwable) : UserOrderEvent()
    data class AddOrderFailed(val error: Throwable) : UserOrderEvent()
    class ItinerarySendInProgress() : UserOrderEvent()
    class ItinerarySendFinished() : UserOrderEvent()
    data class ItinerarySendFailed(val error: Throwable) : UserOrderEvent()

    class Idle() : UserOrderEvent()
}
