/*
 * Five named states with no data or behavior beyond the constants themselves.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

enum class BonusesVisibilityState {
    Both,

    Miles,

    PromoCode,

    Stub,

    None,
}
