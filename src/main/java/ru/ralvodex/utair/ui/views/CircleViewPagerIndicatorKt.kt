/*
 * Computes the dot layout for the indicator: per-slot sizes and the page index of slot 0. The
 * visible window is kept from the previous state while the selected page still lies inside it.
 * Otherwise the window is moved just enough to include that page, or placed from scratch when
 * there is no previous state. lerp blends sizes during the slide animation.
 */
package ru.ralvodex.utair.ui.views

internal fun prepareDrawState(
        maxFullPoints: Int,
        actualMaxFullPoints: Int,
        pointsCount: Int,
        pageCount: Int,
        pageSelected: Int,
        circleSizePx: Float,
        oldFirstCirclePageIndex: Int,
        drawState: DrawState) {

    // With nothing to show, the state is left untouched.
    if (pageCount == 0 || pointsCount == 0) return

    // The array is reallocated only when the slot count changes.
    if (drawState.circleSize.size != pointsCount) drawState.circleSize = FloatArray(pointsCount)

    // If there is no limit, or every page fits, all slots are full size and the window starts at
    // page 0.
    val needSpecialCircle = maxFullPoints > 0 && pageCount > actualMaxFullPoints
    if (!needSpecialCircle) {
        drawState.circleSize.fill(circleSizePx)
        drawState.firstCirclePageIndex = 0
        return
    }

    // Zeroing first leaves any slot that is not assigned below hidden.
    drawState.reset()

    // The outermost side slot gets half the size and the next one three quarters.
    val largeCircleSize = circleSizePx / 2
    val mediumCircleSize = circleSizePx * 3 / 4

    // Computing visible range
    val deltaPages = pointsCount - actualMaxFullPoints
    val haveMediumPoints = deltaPages > 2
    val haveSmallPoints = deltaPages > 0
    // Example: 9 slots and 5 full dots give 4 side slots, 2 per side, so correction is 2. 7 slots
    // give 2 side slots and a correction of 1.
    val correction = if (haveMediumPoints) 2 else if (haveSmallPoints) 1 else 0

    var firstCirclePageIndex = computeFirstFullCirclePageIndexBasedOnPrevious(oldFirstCirclePageIndex, correction, pageSelected, actualMaxFullPoints)

    // Int.MIN_VALUE means there is no previous state to continue from
    if (firstCirclePageIndex == Int.MIN_VALUE) {
        firstCirclePageIndex = computeFirstFullCirclePageIndexFromScratch(pageSelected, pageCount, actualMaxFullPoints)
    }

    // The stored index is the page under slot 0, correction slots before the first full dot, so it
    // can be negative.
    drawState.firstCirclePageIndex = firstCirclePageIndex - correction

    val lastCirclePageIndex = firstCirclePageIndex + actualMaxFullPoints - 1
    // Two side dots need at least two hidden pages on that side; one medium dot needs one.
    val leftSpecialsVisible = firstCirclePageIndex > 1
    val smallVisibleLeft = firstCirclePageIndex > 0
    val rightSpecialsVisible = lastCirclePageIndex < pageCount - 2
    val smallVisibleRight = lastCirclePageIndex < pageCount - 1

    // Full size circles
    (0 until actualMaxFullPoints).forEach {
        drawState.circleSize[it + correction] = circleSizePx
    }

    // Left
    if (haveMediumPoints && leftSpecialsVisible) {
        drawState.circleSize[correction - 2] = largeCircleSize
        drawState.circleSize[correction - 1] = mediumCircleSize
    }

    if (haveSmallPoints && smallVisibleLeft) {
        // If only one page is hidden on the left, this leaves slot 0 empty and shows one medium
        // dot.
        drawState.circleSize[correction - 1] = mediumCircleSize
    }

    // Right
    val endOfVisible = correction + actualMaxFullPoints - 1

    // Example: 8 pages, 5 full dots, page 0 selected gives sizes [0,0,F,F,F,F,F,3/4,1/2] and
    // stores -2.
    if (haveMediumPoints && rightSpecialsVisible) {
        drawState.circleSize[endOfVisible + 1] = mediumCircleSize
        drawState.circleSize[endOfVisible + 2] = largeCircleSize
    } else if (haveSmallPoints && smallVisibleRight) {
        drawState.circleSize[endOfVisible + 1] = mediumCircleSize
    }
}

/**
 * Keeps the old window if the selected page falls inside it. If the page lies past the window, it
 * becomes the last full dot; if before, it becomes the first. Example: old first 2, 5 dots, page 7
 * selected gives 7-2+1 = 6 > 5, so the window starts at 3.
 */
private fun computeFirstFullCirclePageIndexBasedOnPrevious(
        prevFirstFullIndex: Int,
        correction: Int,
        pageSelected: Int,
        actualMaxFullPoints: Int): Int {
    if (prevFirstFullIndex == Int.MIN_VALUE) return Int.MIN_VALUE
    var firstCirclePageIndex = prevFirstFullIndex + correction
    if (pageSelected >= firstCirclePageIndex) {
        firstCirclePageIndex =
                if (pageSelected - firstCirclePageIndex + 1 <= actualMaxFullPoints) firstCirclePageIndex
                else pageSelected - actualMaxFullPoints + 1
    } else {
        firstCirclePageIndex = pageSelected
    }
    return firstCirclePageIndex
}

/**
 * Puts the selected page at the last full dot, clamped to the range 0 to pageCount -
 * actualMaxFullPoints. Example: 8 pages, 5 dots, page 6 selected gives 3.
 */
private fun computeFirstFullCirclePageIndexFromScratch(
        pageSelected: Int,
        pageCount: Int,
        actualMaxFullPoints: Int
): Int {

    return when {
        pageSelected < actualMaxFullPoints - 1 -> 0
        pageSelected >= pageCount - actualMaxFullPoints -> pageCount - actualMaxFullPoints
        else -> pageSelected - actualMaxFullPoints + 1
    }
}

/**
 * Example: from 0 to 6 at fraction 0.5 gives 3.
 */
internal fun lerp(from: Float, to: Float, fraction: Float): Float {
    return from + fraction * (to - from)
}
