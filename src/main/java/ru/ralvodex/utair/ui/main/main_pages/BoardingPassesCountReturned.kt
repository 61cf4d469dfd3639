/*
 * A field-free singleton PartialState, so every use is the same instance.
 */
package ru.ralvodex.utair.ui.main.main_pages

internal object BoardingPassesCountReturned : PartialState()
