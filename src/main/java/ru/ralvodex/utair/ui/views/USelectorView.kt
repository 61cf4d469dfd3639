/*
 * Shows a tappable selector field whose label sits inside it as a hint while no value is set, and
 * moves to a small caption above once text is assigned. The constructor inflates the layout, reads
 * colors, text appearances, underline color and end padding from styled attributes, styles the
 * caption, value and underline children, and then applies the hint and an empty text through the
 * two properties.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.graphics.Color
import android.support.v4.widget.TextViewCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.getSelectableItemBackgroundResource
import ru.ralvodex.utair.ui.util.setPaddingEnd

class USelectorView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(ctx, attrs, defStyleAttr) {

    private val textView: TextView
    private val collapsedHintView: TextView

    private val textColor: Int
    private val hintColor: Int
    private val hintColorCollapsed: Int

    /**
     * Setting null or empty text hides the caption, so only the value view's own hint is visible.
     * Any other value shows the caption above the text.
     */
    var text: CharSequence?
        get() = textView.text
        set(text) {
            collapsedHintView.setVisible(!text.isNullOrEmpty())
            textView.text = text
        }

    /**
     * Both views get the same hint. The caption shows it while text is present, and the value view
     * shows it as its own hint while it is empty.
     */
    var hint: CharSequence?
        get() = collapsedHintView.text
        set(text) {
            collapsedHintView.text = text
            textView.hint = text
        }

    init {
        LayoutInflater.from(ctx).inflate(R.layout.view_dropdown_selector, this)

        setBackgroundResource(ctx.getSelectableItemBackgroundResource())

        val ta = ctx.obtainStyledAttributes(attrs, R.styleable.USelectorView)

        val hint = ta.getString(R.styleable.USelectorView_hint) ?: ""
        // Each color falls back to dark gray when its attribute is absent. The collapsed hint
        // color falls back to the resolved hint color.
        textColor = ta.getColor(R.styleable.USelectorView_android_textColor, Color.DKGRAY)
        hintColor = ta.getColor(R.styleable.USelectorView_android_textColorHint, Color.DKGRAY)
        hintColorCollapsed = ta.getColor(R.styleable.USelectorView_textColorHintCollapsed, hintColor)

        val appearance = ta.getResourceId(R.styleable.USelectorView_android_textAppearance, R.style.TextAppearance_Utair_Subhead)
        val hintAppearanceCollapsed = ta.getResourceId(R.styleable.USelectorView_hintTextAppearanceCollapsed, R.style.TextAppearance_Utair_Caption)
        val underlineColor = ta.getColor(R.styleable.USelectorView_colorControlNormal, Color.DKGRAY)
        val paddingEnd = ta.getDimensionPixelSize(R.styleable.USelectorView_inputPaddingEnd, 0)

        ta.recycle()

        // Enforces a 72 dp minimum height, converted to pixels for the current density.
        minimumHeight = ctx.dpToPx(72)

        collapsedHintView = findViewById<TextView>(R.id.hintView).apply {
            TextViewCompat.setTextAppearance(this, hintAppearanceCollapsed)
            setTextColor(hintColorCollapsed)
        }

        textView = findViewById<TextView>(R.id.textView).apply {
            TextViewCompat.setTextAppearance(this, appearance)
            setTextColor(textColor)
            setHintTextColor(hintColor)
            setPaddingEnd(paddingEnd)
        }

        // Runs only after both child views are found, because the hint and text setters touch
        // them. The empty text starts the view in its hint-only state.
        this.hint = hint
        this.text = ""

        findViewById<View>(R.id.underline).apply {
            setBackgroundColor(underlineColor)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isClickable = enabled
        // When disabled, both the value and its hint use the collapsed hint color. Enabling
        // restores the colors read at construction.
        textView.setTextColor(if (enabled) textColor else hintColorCollapsed)
        textView.setHintTextColor(if (enabled) hintColor else hintColorCollapsed)
    }
}
