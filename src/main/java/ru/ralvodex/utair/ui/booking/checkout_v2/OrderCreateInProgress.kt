/*
 * Payload-free PartialState declared as a class, so each construction yields a distinct, unequal
 * instance.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

class OrderCreateInProgress : PartialState()
