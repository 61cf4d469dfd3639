/*
 * Paints a filled shape over its bounds with rounded corners and a semicircular notch cut into the
 * left and right edges at one shared height. The outline is cached in a Path that onBoundsChange
 * and every geometry setter rebuild through rebuildPath, so draw only paints it. The notch height
 * comes from cutoutBottomMargin when it is non-null, and from cutoutPosition otherwise.
 */
package ru.ralvodex.utair.ui.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes

import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.getColorCompat

/**
 * Corner radii are taken in pixels as given, while the cutout position and radius arrive in dp and
 * are converted in init.
 */
class CutoutDrawable(resources: Resources,
                     @ColorRes colorRes: Int,
                     cornerRadiusTopLeft: Float,
                     cornerRadiusTopRight: Float,
                     cornerRadiusBottomRight: Float,
                     cornerRadiusBottomLeft: Float,
                     cutoutPositionDp: Int,
                     cutoutRadiusDp: Int) : Drawable() {

    /**
     * Uses one radius for all four corners. With the defaults (white, 72dp, 8dp), each notch spans
     * 64dp to 80dp from the top. A bottomMargin (dp) centres the notches that far above the bottom
     * edge instead, and cutoutPositionDp is then unused.
     */
    constructor(resources: Resources,
                @ColorRes colorRes: Int = R.color.white,
                cornerRadius: Float = 0f,
                cutoutPositionDp: Int = 72,
                cutoutRadiusDp: Int = 8,
                bottomMargin: Int? = null)
        : this(resources,
               colorRes,
               cornerRadius, cornerRadius, cornerRadius, cornerRadius,
               cutoutPositionDp, cutoutRadiusDp) {
        // Runs after the init block, so the path is rebuilt once more with the margin converted to
        // pixels.
        cutoutBottomMargin = bottomMargin?.let { resources.dpToPxF(it) }
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()
    private val path = Path()
    private var defaultColor = Color.WHITE

    /**
     * Each geometry setter rebuilds the path from the current bounds and then invalidates. Before
     * bounds are set they are empty, so the path stays zero-sized until onBoundsChange.
     */
    var cornerRadiusTopLeft: Float = 0f
        set(value) {
            field = value
            rebuildPath(bounds)
            invalidateSelf()
        }

    var cornerRadiusTopRight: Float = 0f
        set(value) {
            field = value
            rebuildPath(bounds)
            invalidateSelf()
        }

    var cornerRadiusBottomRight: Float = 0f
        set(value) {
            field = value
            rebuildPath(bounds)
            invalidateSelf()
        }

    var cornerRadiusBottomLeft: Float = 0f
        set(value) {
            field = value
            rebuildPath(bounds)
            invalidateSelf()
        }

    var cutoutPosition: Float = 0f
        set(value) {
            field = value
            rebuildPath(bounds)
            invalidateSelf()
        }

    /**
     * This is both the depth of each notch into its edge and half of the notch's height.
     */
    var cutoutRadius: Float = 0f
        set(value) {
            field = value
            rebuildPath(bounds)
            invalidateSelf()
        }

    /**
     * Distance of the notch centre from the bottom edge; when set, it takes the place of
     * cutoutPosition.
     */
    var cutoutBottomMargin: Float? = null
        set(value) {
            field = value
            rebuildPath(bounds)
            invalidateSelf()
        }

    init {
        setColor(resources.getColorCompat(colorRes))
        cutoutPosition = resources.dpToPxF(cutoutPositionDp)
        cutoutRadius = resources.dpToPxF(cutoutRadiusDp)
        this.cornerRadiusTopLeft = cornerRadiusTopLeft
        this.cornerRadiusTopRight = cornerRadiusTopRight
        this.cornerRadiusBottomRight = cornerRadiusBottomRight
        this.cornerRadiusBottomLeft = cornerRadiusBottomLeft
    }

    fun setColor(@ColorInt color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        rebuildPath(bounds)
    }

    /**
     * Coordinates use only the bounds' width and height, which places the top-left corner at
     * (0,0). The outline runs clockwise from the top-left corner, dips into the right notch and
     * then into the left one.
     */
    private fun rebuildPath(rect: Rect) {
        val width = rect.width().toFloat()
        val height = rect.height().toFloat()
        val cornerRadiusTopLeft = cornerRadiusTopLeft
        val cornerRadiusTopRight = cornerRadiusTopRight
        val cornerRadiusBottomRight = cornerRadiusBottomRight
        val cornerRadiusBottomLeft = cornerRadiusBottomLeft
        // Example: a height of 200px with a 40px margin puts the centre at 160px, and a 16px
        // radius then spans 144px to 176px.
        val cutoutPosition = cutoutBottomMargin?.let { height - it } ?: cutoutPosition
        val cutoutRadius = cutoutRadius
        path.reset()
        path.moveTo(0f, cornerRadiusTopLeft)
        // The control point sits on the corner itself, so the curve rounds it off, and a zero
        // radius collapses it to a sharp corner.
        path.rQuadTo(0f,
                     -cornerRadiusTopLeft,
                     cornerRadiusTopLeft,
                     -cornerRadiusTopLeft)
        path.lineTo(width - cornerRadiusTopRight, 0f)
        path.rQuadTo(cornerRadiusTopRight,
                     0f,
                     cornerRadiusTopRight,
                     cornerRadiusTopRight)
        path.lineTo(width, height / 2 - cutoutRadius)
        val cutoutTop = cutoutPosition - cutoutRadius
        val cutoutBottom = cutoutPosition + cutoutRadius
        this.rect.set(width - cutoutRadius, cutoutTop, width + cutoutRadius, cutoutBottom)
        // The circle is centred on the right edge. From its top (270°), a -180° sweep passes its
        // leftmost point, so the notch bites inward. arcTo first joins the current point to the
        // arc's start with a straight line.
        path.arcTo(this.rect, 270f, -180f)
        path.lineTo(width, height - cornerRadiusBottomRight)
        path.rQuadTo(0f, cornerRadiusBottomRight, -cornerRadiusBottomRight, cornerRadiusBottomRight)
        path.lineTo(cornerRadiusBottomLeft, height)
        path.rQuadTo(-cornerRadiusBottomLeft, 0f, -cornerRadiusBottomLeft, -cornerRadiusBottomLeft)
        path.lineTo(0f, height / 2f + cutoutRadius)
        this.rect.set(-cutoutRadius, cutoutTop, cutoutRadius, cutoutBottom)
        // Mirrors the right notch: from the circle's bottom (90°), a -180° sweep passes its
        // rightmost point, which lies inside the shape.
        path.arcTo(this.rect, 90f, -180f)
        path.lineTo(0f, -cornerRadiusTopLeft)
        path.close()
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter) {
    }

    /**
     * Reports TRANSLUCENT whatever the colour, since the corners and notches leave parts of the
     * bounds unpainted.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
