/*
 * Field order matters, because ProgressSettingListener destructures these fields by position.
 */
package ru.ralvodex.utair.ui.booking.util

internal data class ProgressViewConfig(
    val currentStep: Int,
    val stepCount: Int,
    val titleRes: Int
)
