/*
 * Declares upgrade analytics tied to one UpgradeFlowName, covering success and failure events,
 * enabled and disabled service clicks, and a start and end pair for measuring web view loading.
 */
package ru.ralvodex.utair.domain.analytic_adapters.upgrade

interface UpgradeAnalyticsAdapter {

    val flowName: UpgradeFlowName

    fun logUpgradeFailEvent()
    fun logUpgradeServiceClick()
    fun logUpgradeDisabledServiceClick()
    fun logUpgradeSuccessEvent()
    fun startUpgradeWebViewLoadingMeasure()
    fun endUpgradeWebViewLoadingMeasure()
}
