/*
 * Sealed root of the upgrade partial states, letting when-expressions over them be exhaustive.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

sealed class PartialState
