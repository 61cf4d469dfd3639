/*
 * Partial state marking that the upgrade has begun, carrying no data.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

class UpgradeStarted : PartialState()
