/*
 * Abstracts a time source so callers read elapsedTime without touching the clock.
 */
package ru.ralvodex.utair.core.util.time

interface TimeProvider {
    val elapsedTime: Long
}
