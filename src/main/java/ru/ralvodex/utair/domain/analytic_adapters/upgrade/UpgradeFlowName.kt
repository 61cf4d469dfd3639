/*
 * Lists the flow names an UpgradeAnalyticsAdapter can report as its flowName.
 */
package ru.ralvodex.utair.domain.analytic_adapters.upgrade

enum class UpgradeFlowName {
    Passes,
    Services,
    CheckinPassengers,
    Push
}
