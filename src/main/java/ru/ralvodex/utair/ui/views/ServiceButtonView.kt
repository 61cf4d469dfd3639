/*
 * Builds a tappable service card: it inflates a layout with title, subtitle and action texts,
 * applies a fixed background and a minimum height of 64dp, and on API 23 and above adds the
 * theme's selectable-item foreground for touch feedback. The three TextViews are public so callers
 * fill them directly, and enabling or disabling the card passes the same state to its children.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.TextView
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.getSelectableItemBackgroundResource
import ru.ralvodex.utair.ui.util.layoutInflater

class ServiceButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        context.layoutInflater().inflate(R.layout.view_service_button, this, true)
        setBackgroundResource(R.drawable.bg_service_button)
        minHeight = context.dpToPx(64)
        // View.setForeground is available only from API 23, so older devices get the background
        // without the touch overlay.
        if (Build.VERSION.SDK_INT >= 23) {
            foreground = context.getDrawable(
                    context.getSelectableItemBackgroundResource())
        }
    }

    val titleView: TextView = findViewById(R.id.titleView)
    val subtitleView: TextView = findViewById(R.id.subtitleView)
    val actionView: TextView = findViewById(R.id.actionView)

    /**
     * The loop covers direct children only, so nested descendants keep whatever enabled state they
     * had.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enabled
        }
    }
}
