/*
 * Add-services button states: enabled or disabled, with or without purchases.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.adapters

enum class ServiceButtonState {
    EnabledNoPurchasedItems,
    EnabledWithPurchasedItems,
    DisabledNoPurchasedItems,
    DisabledWithPurchasedItems
}
