/*
 * Two-value direction enum with the constants To and Back.
 */
package ru.ralvodex.utair.domain.models.common

enum class Direction {
    To,
    Back
}
