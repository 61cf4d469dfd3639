/*
 * Shows an error screen built from an ErrorViewDesc. Setting content validates the description,
 * then fills an icon, a title, a subtitle and an optional action button inflated from view_error.
 * Button clicks are passed to errorActionClickListener with the current content, so content must
 * be set before the button can be pressed.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.layoutInflater

class ErrorView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
  : ConstraintLayout(context, attributeSet, defStyleAttr) {

  /**
   * Inflation must stay above the findViewById properties below, because Kotlin runs initializers
   * in declaration order and the lookups would otherwise find no children.
   */
  init {
    context.layoutInflater().inflate(R.layout.view_error, this, true)
    id = R.id.error_view_layout_id
    background = ColorDrawable(Color.WHITE)
  }

  private val iconView: ImageView = findViewById(R.id.errorIcon)
  private val titleView: TextView = findViewById(R.id.errorTitle)
  private val subtitleView: TextView = findViewById(R.id.errorSubtitle)
  private val actionButtonView: TextView = findViewById(R.id.errorActionButton)

  var errorActionClickListener: ((ErrorViewDesc) -> Unit)? = null

  init {
    actionButtonView.setOnClickListener {
      // Throws if the button is clicked while content is null.
      errorActionClickListener?.invoke(content!!)
    }
  }

  /**
   * The content for the view. The view will be re-rendered with the content on set
   */
  var content: ErrorViewDesc? = null
    set(value) {
      // Null is stored but nothing is re-rendered, so the views keep the last shown content.
      field = value
      value?.let {
        check(it)
        iconView.setImageResource(value.drawableRes)
        titleView.text = value.resolveTitle(context)
        subtitleView.text = value.resolveSubtitle(context)
        // A zero actionTextRes means no action: the button text is left as it was and the button
        // is hidden below.
        if (value.actionTextRes != 0) {
          actionButtonView.setText(value.actionTextRes)
        }
        actionButtonView.setVisible(value.actionTextRes != 0)
      }
    }

  /**
   * Overrides the visibility chosen by content until content is set again.
   */
  fun setActionButtonVisible(isVisible: Boolean) {
    actionButtonView.setVisible(isVisible)
  }

  private fun check(desc: ErrorViewDesc) {
    if (desc.titleText == null && desc.titleTextRes == 0) {
      throw IllegalStateException("titleText or titleTextRes must be set")
    }
    if (desc.subtitleText == null && desc.subtitleTextRes == 0) {
      throw IllegalStateException("subtitleText or subtitleTextRes must be set")
    }
  }
}
