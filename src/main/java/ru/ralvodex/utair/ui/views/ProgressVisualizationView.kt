/*
 * Draws a filled accent-coloured bar from the left edge across the fraction currentValue of the
 * view's width. setValue either jumps to the new fraction and redraws at once, or starts a 500 ms
 * animator that moves currentValue frame by frame and redraws each frame.
 */
package ru.ralvodex.utair.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.util.AttributeSet
import android.view.View

import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.getColorCompat

class ProgressVisualizationView : View {
  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    paint.color = context.getColorCompat(R.color.colorAccent)
    if (isInEditMode) {
      currentValue = 0.6f
    }
  }

  private val rect = RectF()
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private var currentValue = 0f

  fun setValue(value: Float, animate: Boolean) {
    // Values outside 0..1, including NaN, are rejected with IllegalArgumentException.
    if (value !in 0f..1f) {
      throw IllegalArgumentException("Incorrect progress value $value")
    }
    val oldValue = currentValue
    if (animate) {
      val animator = ValueAnimator.ofFloat(oldValue, value)
      animator.addUpdateListener { valueAnimator ->
        val animatedValue = valueAnimator.animatedValue as Float
        // Only the strip between the previous and the animated edge is invalidated: with width
        // 200, going from 0.3 to 0.4 repaints x 60 to 80 over the full height.
        val oldLeft = (if (animatedValue < currentValue) animatedValue else currentValue) * width
        val oldRight = (if (animatedValue > currentValue) animatedValue else currentValue) * width
        currentValue = animatedValue
        postInvalidateOnAnimation(oldLeft.toInt(), 0, oldRight.toInt(), height)
      }
      animator.interpolator = FastOutSlowInInterpolator()
      animator.duration = 500
      animator.start()
    } else {
      currentValue = value
      invalidate()
    }
  }

  override fun onDraw(canvas: Canvas) {
    rect.set(0f, 0f, width * currentValue, height.toFloat())
    canvas.drawRect(rect, paint)
  }
}
