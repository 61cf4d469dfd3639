/*
 * State change reporting whether the session user is now a guest.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

data class SessionGuestChanged(val isGuest: Boolean) : PartialState()
