/*
 * Implements the floating-label input described below by inflating a layout, taking its children
 * by index and styling them from attributes. It exposes the inner EditText plus pass-through
 * accessors for text, hint, filters and input type. A text watcher and a focus listener both feed
 * updateState, which animates the hint between its full and shrunk positions only when the target
 * state changes.
 */
package ru.ralvodex.utair.ui.views

import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.support.v4.widget.TextViewCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.setPaddingEnd

/**
 * A wrapper for EditText that provides better hint behavior in a form with labels above inputs.
 * The hint is shown full size while the input field is empty and unfocused, and shrinks
 * above the input otherwise.
 *
 * Defines a layout with three embedded views (hint text view at 0 index, edit text at 1st, and
 * optional underline view at 2nd positions)
 */
class UTextInputView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(ctx, attrs, defStyleAttr) {

    /**
     * Child 0 of the inflated layout. It takes the same text appearance as the input field, so the
     * unshrunk hint matches the typed text.
     */
    private val hintView: TextView
    private val hintColor: Int
    private val hintColorCollapsed: Int

    /**
     * Last state applied to the hint, true when it is shrunk. updateState uses it to skip
     * restarting the animation on every keystroke.
     */
    private var isCursorActivated = false

    val inputField: EditText

    /**
     * Assigning with an editable buffer fires the text watcher, so setting text in code also moves
     * the hint.
     */
    var text: CharSequence?
        get() = inputField.text
        set(text) = inputField.setText(text, TextView.BufferType.EDITABLE)

    fun getHint() = hintView.text

    fun setHint(hint: CharSequence?) {
        hintView.text = hint
    }

    fun getFilters(): Array<InputFilter> {
        return inputField.filters
    }

    fun setFilters(filters: Array<InputFilter?>) {
        inputField.filters = filters
    }

    fun getInputType(): Int {
        return inputField.inputType
    }

    fun setInputType(inputType: Int) {
        inputField.setInputType(inputType)
    }

    init {
        isClickable = true

        LayoutInflater.from(ctx).inflate(R.layout.view_text_input, this)

        val ta = ctx.obtainStyledAttributes(attrs, R.styleable.UTextInputView)
        val hint = ta.getString(R.styleable.UTextInputView_hint)
        // Defaults when attributes are absent: plain text input, no IME options, a single line, a
        // dark gray hint, and a visible bottom line.
        val inputType = ta.getInt(R.styleable.UTextInputView_android_inputType, InputType.TYPE_CLASS_TEXT)
        val paddingEnd = ta.getDimensionPixelSize(R.styleable.UTextInputView_inputPaddingEnd, 0)
        val imeOptions = ta.getInt(R.styleable.UTextInputView_android_imeOptions, EditorInfo.IME_NULL)
        hintColor = ta.getColor(R.styleable.UTextInputView_android_textColorHint, Color.DKGRAY)
        hintColorCollapsed = ta.getColor(R.styleable.UTextInputView_textColorHintCollapsed, hintColor)
        val textColors = ta.getColorStateList(R.styleable.UTextInputView_android_textColor)
        val underlineColor = ta.getColor(R.styleable.UTextInputView_colorControlNormal, Color.DKGRAY)
        val textAppearance = ta.getResourceId(R.styleable.UTextInputView_android_textAppearance, R.style.TextAppearance_Utair_Subhead)
        val maxLines = ta.getInt(R.styleable.UTextInputView_android_maxLines, 1)
        val showBottomLine = ta.getBoolean(R.styleable.UTextInputView_showBottomLine, true)
        ta.recycle()

        // Children are taken by position, so the layout must keep the hint, the input and the
        // underline at indexes 0, 1 and 2.
        hintView = getChildAt(0) as TextView
        setHint(hint)
        TextViewCompat.setTextAppearance(hintView, textAppearance)
        hintView.setTextColor(hintColor)

        inputField = getChildAt(1) as EditText
        TextViewCompat.setTextAppearance(inputField, textAppearance)
        inputField.setPaddingEnd(paddingEnd)
        inputField.imeOptions = imeOptions
        inputField.setMaxLines(maxLines)
        setInputType(inputType)

        // The text appearance applied above already sets a text color. An explicit
        // android:textColor overrides it only when one is provided.
        if (textColors != null) {
            inputField.setTextColor(textColors)
        }

        val underlineView = getChildAt(2)
        underlineView.setVisible(showBottomLine)
        if (showBottomLine) {
            underlineView.setBackgroundColor(underlineColor)
        }

        // Only afterTextChanged is used. It reevaluates the state with the field's current focus,
        // so clearing an unfocused field brings the full hint back.
        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateState(inputField.isFocused)
            }
        })
        inputField.setOnFocusChangeListener { _, hasFocus -> updateState(hasFocus) }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputField.isEnabled = enabled
    }

    private fun updateState(focused: Boolean) {
        // The hint shrinks while the field has text or focus. It returns to full size only when
        // the field is both empty and unfocused.
        val shouldExpand = !TextUtils.isEmpty(inputField.text) || focused

        if (isCursorActivated == shouldExpand) {
            return
        }

        isCursorActivated = shouldExpand

        hintView.setTextColor(if (shouldExpand) hintColorCollapsed else hintColor)

        // Before the first layout the width is still 0. Measuring with unspecified specs gives the
        // natural width that the horizontal offset below depends on.
        if (hintView.measuredWidth == 0) {
            hintView.measure(0, 0)
        }

        // Example: for a 200 px wide hint, dX is -30 px. With the default center pivot, scaling to
        // 0.7 pulls the left edge in by 30 px, so this shift keeps it aligned with the input's
        // start while dY lifts it by 12 dp.
        val dX = if (shouldExpand) -hintView.measuredWidth.toFloat() * 0.15f else 0f
        val dY = if (shouldExpand) -context.dpToPxF(12) else 0f

        hintView.animate()
                .scaleX(if (shouldExpand) 0.7f else 1.0f)
                .scaleY(if (shouldExpand) 0.7f else 1.0f)
                .translationX(dX)
                .translationY(dY)
                .setDuration(200)
                .setInterpolator(LinearOutSlowInInterpolator())
                .start()
    }
}
