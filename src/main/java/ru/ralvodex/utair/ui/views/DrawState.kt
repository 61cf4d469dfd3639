/*
 * Per-slot dot sizes plus the page under slot 0. Int.MIN_VALUE means no window, and
 * prepareDrawState then places one from scratch.
 */
package ru.ralvodex.utair.ui.views

internal data class DrawState(
        var circleSize: FloatArray = FloatArray(0),
        var firstCirclePageIndex: Int = Int.MIN_VALUE) {

    fun reset() {
        circleSize.fill(0f)
        firstCirclePageIndex = Int.MIN_VALUE
    }

    fun set(otherDrawState: DrawState) {
        // Copies the array so the two states never share it.
        circleSize = otherDrawState.circleSize.copyOf()
        firstCirclePageIndex = otherDrawState.firstCirclePageIndex
    }
}
