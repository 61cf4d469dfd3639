/*
 * Holds a controller's view ids for progress, content, empty and error states; only contentViewId
 * needs a value.
 */
package ru.ralvodex.utair.ui.mvp

data class ControllerConfig(
    val progressBarId: Int = 0,
    val contentViewId: Int,
    val additionalContentViewIds: IntArray? = null,
    val emptyStateViewId: Int = 0,
    val errorContainerViewId: Int = 0,
    val clearPreviousStateOnDestroy: Boolean = true
)
