package ru.ralvodex.utair.domain.models.services

/** Ids that key the service selection maps; all of them are the backend's string ids. */
typealias ServiceGroupId = String

typealias ServiceId = String

typealias PassengerId = String

typealias SegmentId = String
