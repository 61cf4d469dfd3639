/*
 * Lists the three states an upgrade value can take.
 */
package ru.ralvodex.utair.domain.models.checkin

enum class UpgradeStatus {
    Available,
    Disabled,
    Bought
}
