package ru.ralvodex.utair.ui.checkin.common

/** Ids and numbers that key the check-in data; all of them are the backend's strings. */
typealias SegmentId = String

typealias PassengerUid = String

typealias StatusCardNumber = String
