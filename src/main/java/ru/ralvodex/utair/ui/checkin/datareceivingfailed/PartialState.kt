/*
 * Closed set of partial states for the data-receiving-failed screen.
 */
package ru.ralvodex.utair.ui.checkin.datareceivingfailed

sealed class PartialState
