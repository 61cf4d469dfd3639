/*
 * Error recovery change; its private ErrorViewDesc still drives equals, hashCode and toString.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

data class RecoverFromError(private val errorViewDesc: ErrorViewDesc) : PartialState()
