/*
 * Combines a progress bar and a title text inflated from a layout, and takes progress either as a
 * fraction or as a step out of a number of steps.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.layoutInflater

class ProgressBarView : FrameLayout {
  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    context.layoutInflater().inflate(R.layout.view_progress_bar, this, true)
    // The layout must put the progress view first and the text second, or these casts throw.
    progressVisualizationView = getChildAt(0) as ProgressVisualizationView
    textView = getChildAt(1) as TextView
    if (isInEditMode) {
      title = "4 из 8 на 9 шагов не по шапке сенька"
      setValue(0.6f, false)
    }
  }

  private val progressVisualizationView: ProgressVisualizationView
  private val textView: TextView

  var title: String = ""
    set(value) {
      textView.text = value
      field = value
    }

  fun setValue(value: Float, animate: Boolean) {
    progressVisualizationView.setValue(value, animate)
  }

  fun setValue(step: Int, steps: Int, animate: Boolean) {
    val value = getProgressValue(steps, step)
    setValue(value, animate)
  }

  /**
   * Step 1 maps to 0 and the last step to 1, spaced evenly between: with 5 steps, step 3 gives
   * 1/4*2 = 0.5. Division runs only for 1 <= step < steps, so steps - 1 is at least 1.
   */
  private fun getProgressValue(steps: Int, step: Int): Float = when {
    step < 1 -> 0f
    step >= steps -> 1f
    else -> 1f / (steps - 1) * (step - 1)
  }
}
