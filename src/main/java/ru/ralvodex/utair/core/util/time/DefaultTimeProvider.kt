/*
 * Supplies TimeProvider's elapsedTime from the system wall clock, in epoch milliseconds.
 */
package ru.ralvodex.utair.core.util.time

class DefaultTimeProvider : TimeProvider {
    override val elapsedTime: Long
        get() = System.currentTimeMillis()
}
