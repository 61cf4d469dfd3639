/*
 * A PartialState with no fields and no pass; each instance is equal only to itself.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

internal class UpgradeToBusinessDisabledMessageDeclined : PartialState()
