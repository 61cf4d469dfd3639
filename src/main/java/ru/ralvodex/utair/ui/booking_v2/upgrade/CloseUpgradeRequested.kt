/*
 * Partial state signalling a request to close the upgrade screen.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

class CloseUpgradeRequested : PartialState()
