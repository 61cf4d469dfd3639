/*
 * Exception signalling that check-in is unavailable, with a fixed message.
 */
package ru.ralvodex.utair.ui.checkin.errors

class CheckInNotAvailableException : RuntimeException("check in not available")
