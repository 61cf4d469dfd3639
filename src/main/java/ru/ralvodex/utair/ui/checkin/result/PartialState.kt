/*
 * Sealed base of all partial states, so subclasses must share its package and module.
 */
package ru.ralvodex.utair.ui.checkin.result

sealed class PartialState
