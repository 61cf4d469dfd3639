/*
 * Sealed base for the archive screen's state changes; every subclass shown is internal.
 */
package ru.ralvodex.utair.ui.archive

sealed class PartialState
