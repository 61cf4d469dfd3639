/*
 * Draws a row of page dots and colours the current page's dot. When maxFullPoints is positive and
 * there are more pages than that, only a window of full-size dots is shown, with smaller dots on
 * either side. onMeasure works out the slot count and width, then fills drawState through
 * prepareDrawState. onPageSelected builds drawStateNew, and if the window moved by exactly one
 * page it runs a 300 ms animator; when that ends, drawStateNew is copied into drawState. While the
 * animator runs, onDraw blends the two states. Page data comes from setupWithPager, or from calls
 * to onCountChanged and onPageSelected.
 */
package ru.ralvodex.utair.ui.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.util.AttributeSet
import android.view.View
import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.getColorCompat
import kotlin.math.roundToInt

class CircleViewPagerIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), ViewPager.OnAdapterChangeListener,
        ViewPager.OnPageChangeListener {

    private val activeColor: Int
    private val inactiveColor: Int
    /**
     * Zero or less means no limit, so every page gets a full-size dot.
     */
    private val maxFullPoints: Int

    private val circleSizePx: Float
    private val circleSpacingPx: Float
    private val circlePaint: Paint

    /**
     * drawState is what is drawn; drawStateNew holds the target layout only while a slide
     * animation runs.
     */
    private val drawState = DrawState()
    private val drawStateNew = DrawState()
    private val animator: ValueAnimator

    private var pageCount = 0
    /**
     * Stays -1 until a pager or caller supplies a page, so no dot is active before then.
     */
    var currentPage = -1
        private set

    private var haveSmallPoints = false
    private var haveMediumPoints = false
    private var actualMaxFullPoints = 0
    /**
     * These four are derived in onMeasure and read again by onPageSelected, so they lag until the
     * next measure after the page count changes.
     */
    private var pointsCount = 0

    init {
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = FastOutSlowInInterpolator()
            // Each animation frame only schedules a redraw; onDraw reads animatedFraction itself.
            addUpdateListener { postInvalidateOnAnimation() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Committing the target here is what makes the slide stick once it finishes;
                    // it also runs when animator.end() is called early.
                    drawState.set(drawStateNew)
                    drawStateNew.reset()
                }
            })
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleViewPagerIndicator)
        activeColor = typedArray.getColor(
                R.styleable.CircleViewPagerIndicator_activeColor,
                context.resources.getColorCompat(R.color.colorAccent))
        inactiveColor = typedArray.getColor(
                R.styleable.CircleViewPagerIndicator_inactiveColor,
                context.resources.getColorCompat(R.color.secondary_grey60))
        maxFullPoints = typedArray.getInteger(R.styleable.CircleViewPagerIndicator_maxFullPoints, 0)
        val editModePageCount = typedArray.getInteger(R.styleable.CircleViewPagerIndicator_editModePageCount, 8)
        val editModeCurrentPage = typedArray.getInteger(R.styleable.CircleViewPagerIndicator_editModeCurrentPage, 1)
        typedArray.recycle()

        circleSizePx = context.dpToPxF(6)
        circleSpacingPx = context.dpToPxF(8)

        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = inactiveColor }

        // In the layout preview there is no pager, so the preview attributes stand in for page
        // count and selection.
        if (isInEditMode) {
            pageCount = editModePageCount
            currentPage = editModeCurrentPage
        }
    }

    /**
     * Registers for adapter swaps and page changes, then reads the pager's current adapter and
     * item at once.
     */
    fun setupWithPager(viewPager: ViewPager) {
        viewPager.addOnAdapterChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        setupWithAdapter(viewPager, viewPager.adapter)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Example: maxFullPoints 5 and 8 pages give 5 full dots, medium and small flags true, and
        // 5+2+2 = 9 slots. With 6 pages only the medium flag is set, giving 7 slots. With
        // maxFullPoints 0 there is one slot per page.
        actualMaxFullPoints = Math.min(maxFullPoints, pageCount)
        haveMediumPoints = maxFullPoints > 0 && pageCount > maxFullPoints
        haveSmallPoints = haveMediumPoints && pageCount > maxFullPoints + 1

        pointsCount = if (maxFullPoints > 0) actualMaxFullPoints + (if (haveMediumPoints) 2 else 0) + (if (haveSmallPoints) 2 else 0) else pageCount

        // Example: 9 slots of 6dp with 8 gaps of 8dp come to 118dp, plus padding.
        val viewWidth = paddingStart + paddingEnd + calculateWidth(pointsCount, circleSizePx, circleSpacingPx)
        val viewHeight = paddingTop + paddingBottom + circleSizePx

        setMeasuredDimension(viewWidth.roundToInt(), viewHeight.roundToInt())

        // Skipped while sliding so a layout pass cannot overwrite the state being animated from.
        // The current first-slot index is passed in so the visible window is kept where possible.
        if (!animator.isRunning) {
            prepareDrawState(
                    maxFullPoints,
                    actualMaxFullPoints,
                    pointsCount,
                    pageCount,
                    currentPage,
                    circleSizePx,
                    drawState.firstCirclePageIndex,
                    drawState
            )
        }
    }

    private fun setupWithAdapter(pager: ViewPager, adapter: PagerAdapter?) {
        // A null adapter leaves zero pages, so nothing is drawn.
        pageCount = adapter?.count ?: 0
        currentPage = pager.currentItem
        requestLayout()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
        setupWithAdapter(viewPager, newAdapter)
    }

    fun onCountChanged(pageCount: Int) {
        val oldPageCount = this.pageCount
        this.pageCount = pageCount
        // Only a real change triggers a relayout; onMeasure then recomputes slots and widths.
        if (oldPageCount != pageCount) requestLayout()

    }

    override fun onPageSelected(position: Int) {
        // -1 is ignored, so the selection and the window stay as they were.
        if (position == -1) return

        // Only the windowed mode builds new states; otherwise all dots are fixed and only the
        // highlight changes.
        if (maxFullPoints > 0 && pageCount > actualMaxFullPoints) {
            // Ending early commits the previous target first, so the new target is computed from a
            // settled window.
            if (animator.isRunning) animator.end()
            prepareDrawState(
                    maxFullPoints,
                    actualMaxFullPoints,
                    pointsCount,
                    pageCount,
                    position,
                    circleSizePx,
                    drawState.firstCirclePageIndex,
                    drawStateNew
            )
            // A one-page shift can be animated as a one-slot slide. A larger jump rebuilds
            // drawState directly, with no animation.
            if (Math.abs(drawState.firstCirclePageIndex - drawStateNew.firstCirclePageIndex) == 1) {
                animator.start()
            } else {
                prepareDrawState(
                        maxFullPoints,
                        actualMaxFullPoints,
                        pointsCount,
                        pageCount,
                        position,
                        circleSizePx,
                        drawState.firstCirclePageIndex,
                        drawState)
            }
        }

        currentPage = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()
        canvas.translate(paddingStart.toFloat(), paddingTop.toFloat())

        // toRight means the window moved to later pages, so the dots slide left by one slot.
        val toRight = drawState.firstCirclePageIndex < drawStateNew.firstCirclePageIndex
        val isRunning = animator.isRunning

        if (isRunning) {
            // Example: at fraction 0.5 with 6dp dots and 8dp spacing, the row is shifted 7dp.
            val translation = animator.animatedFraction * (-circleSizePx - circleSpacingPx)
            if (toRight) canvas.translate(translation, 0f) else canvas.translate(-translation, 0f)
        }

        // When sliding left, a new dot appears one slot before the first and grows from zero.
        if (isRunning && !toRight && drawStateNew.circleSize.first() != 0f) {
            canvas.save()
            canvas.translate(-circleSizePx - circleSpacingPx, 0f)
            drawCircle(canvas, lerp(0f, drawStateNew.circleSize.first(), animator.animatedFraction), false)
            canvas.restore()
        }

        // While sliding, each slot blends from its old size to the size of the slot it moves into:
        // i-1 when moving right, i+1 when moving left.
        drawState.circleSize.indices.forEach { i ->

            val circleSize =
                    if (isRunning && (toRight && i > 0)) lerp(drawState.circleSize[i], drawStateNew.circleSize[i - 1], animator.animatedFraction)
                    else if (isRunning && (!toRight && i < drawState.circleSize.lastIndex)) lerp(drawState.circleSize[i], drawStateNew.circleSize[i + 1], animator.animatedFraction)
                    else drawState.circleSize[i]

            // The active test uses the page under the slot in the old state, which can be negative
            // for leading side slots. Zero-size slots are not drawn.
            if (circleSize > 0) drawCircle(canvas, circleSize, drawState.firstCirclePageIndex + i == currentPage)

            canvas.translate(circleSizePx + circleSpacingPx, 0f)
        }

        // After the loop the canvas is already one slot past the last, so the incoming dot on the
        // right grows there.
        if (isRunning && toRight && drawStateNew.circleSize.last() != 0f) {
            drawCircle(canvas, lerp(0f, drawStateNew.circleSize.last(), animator.animatedFraction), false)
        }

        canvas.restore()
    }

    private fun drawCircle(canvas: Canvas, size: Float, isActive: Boolean) {
        circlePaint.color = if (isActive) activeColor else inactiveColor
        // Dots are centred horizontally in their slot and bottom-aligned. For example, a 3dp dot
        // in a 6dp slot has its centre 4.5dp down.
        canvas.drawCircle(circleSizePx / 2, circleSizePx - size / 2, size / 2, circlePaint)
    }

    private fun calculateWidth(count: Int, size: Float, spacing: Float): Float {
        // The max keeps zero slots at zero width instead of a negative spacing.
        return size * count + spacing * Math.max(count - 1, 0)
    }
}
