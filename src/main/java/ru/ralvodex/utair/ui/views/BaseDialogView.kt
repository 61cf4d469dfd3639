/*
 * A ConstraintLayout that inflates a shared dialog layout with a title, a message and two buttons.
 * It is configured through chained with calls, each of which returns the same view. Button text
 * and click action are set in one call, and that call also makes the button visible. The child
 * views are looked up in init, so every with call works on views that already exist.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.TextView

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.setPaddingBottom

class BaseDialogView
@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val titleView: TextView
  private val messageView: TextView
  private val positiveButton: TextView
  private val negativeButton: TextView

  init {
    // attachToRoot is true, so the inflated children are added directly to this view and
    // findViewById below can reach them.
    context.layoutInflater().inflate(R.layout.view_base_dialog, this, true)

    setPaddingBottom(8)

    titleView = findViewById<TextView>(R.id.commonDialogTitle)
    messageView = findViewById<TextView>(R.id.commonDialogMessage)

    positiveButton = findViewById<TextView>(R.id.buttonPositive)
    negativeButton = findViewById<TextView>(R.id.buttonNegative)
  }

  fun withTitle(title: String): BaseDialogView {
    titleView.text = title
    return this
  }

  fun withMessage(message: String): BaseDialogView {
    messageView.text = message
    return this
  }

  fun withPositiveButton(text: String, action: () -> Unit): BaseDialogView {
    positiveButton.text = text
    // Calling this again replaces both the text and the previous listener, so only the last action
    // runs.
    positiveButton.setOnClickListener { action.invoke() }
    positiveButton.setVisible(true)
    return this
  }

  fun withNegativeButton(text: String, action: () -> Unit): BaseDialogView {
    negativeButton.text = text
    negativeButton.setOnClickListener { action.invoke() }
    negativeButton.setVisible(true)
    return this
  }
}
