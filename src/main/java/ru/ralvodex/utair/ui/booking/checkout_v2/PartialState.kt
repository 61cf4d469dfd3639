/*
 * Sealed root that every state here extends, so a when over its subclasses can be checked for
 * exhaustiveness.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

sealed class PartialState
