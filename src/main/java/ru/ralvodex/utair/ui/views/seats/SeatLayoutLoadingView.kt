/*
 * Scrolls a bitmap sideways in an endless loop as a loading picture. startLoadingAnimation runs an
 * infinite ValueAnimator whose value goes into currentOffset, and each update invalidates the view
 * so onDraw repaints the image shifted by that offset. cancelLoadingAnimation stops the animator
 * but keeps the last offset, so the picture freezes where it was.
 */
package ru.ralvodex.utair.ui.views.seats

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.pxToDp

/**
 * Рисует движущийся bitmap. Всегда отрисовывает минимум одну картинку, при необходимости вторую
 */
class SeatLayoutLoadingView
constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

    private val backgroundImageRes = R.drawable.bg_global_map
    private val rotationSpeedMsPerDp = 16.6f

    private val imagePaint = Paint()
    private var currentAnimator: ValueAnimator? = null
    private var currentOffset = 0f
    private val backgroundImage: Bitmap
    private val backgroundWidth: Int

    init {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ALPHA_8
        backgroundImage = BitmapFactory.decodeResource(resources, backgroundImageRes, options)
        backgroundWidth = backgroundImage.width
    }

    fun startLoadingAnimation() {
        // The offset runs from 0 to one full image width, and RESTART jumps back to 0, where the
        // picture looks the same, so the loop shows no seam.
        val animator = ValueAnimator.ofFloat(0f, backgroundWidth.toFloat())
        // Duration grows with the image width: if pxToDp gives 500 for it, one pass takes 500 ×
        // 16.6 = 8300 ms.
        animator.duration = Math.round(resources.pxToDp(backgroundWidth) * rotationSpeedMsPerDp).toLong()
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            currentOffset = animator.animatedValue as Float
            invalidate()
        }
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
        currentAnimator = animator
    }

    fun cancelLoadingAnimation() {
        currentAnimator?.cancel()
        currentAnimator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(-currentOffset, 0f)
        canvas.drawBitmap(backgroundImage, 0f, 0f, imagePaint)
        canvas.restore()
        // The second copy starts where the first ends: with width 1000 and offset 300 the first
        // covers x −300..700 and the second 700..1700; at offset 0 the first copy alone is drawn.
        if (currentOffset > 0) {
            canvas.save()
            canvas.translate(backgroundWidth - currentOffset, 0f)
            canvas.drawBitmap(backgroundImage, 0f, 0f, imagePaint)
            canvas.restore()
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
