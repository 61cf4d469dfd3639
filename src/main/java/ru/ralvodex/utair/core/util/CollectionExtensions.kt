/*
 * Appends an item to a mutable list only when a condition holds.
 */
package ru.ralvodex.utair.core.util

inline fun <T> MutableList<T>.addIf(condition: Boolean, item: T) {
    if (condition) this.add(item)
}
