/*
 * Maps a Throwable to an OrderCreateError using that type's constructor reference.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

private object OrderCreateErrorMapper : (Throwable) -> OrderCreateError by ::OrderCreateError
