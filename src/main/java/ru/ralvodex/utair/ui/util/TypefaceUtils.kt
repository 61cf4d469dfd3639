package ru.ralvodex.utair.ui.util

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.annotation.ColorRes
import android.support.annotation.StyleRes
import android.text.TextPaint

import ru.ralvodex.utair.ui.R

fun createTextPaint(context: Context, @StyleRes styleRes: Int, @ColorRes colorRes: Int): TextPaint {
    val attrs = context.obtainStyledAttributes(styleRes, R.styleable.TypefaceUtils)
    // Falls back to 0 when the style sets no text size.
    val textSize = attrs.getDimensionPixelSize(R.styleable.TypefaceUtils_android_textSize, 0)
    // A colorRes of 0 means the style's own color is used, or black if the style has none.
    val textColor = if (colorRes == 0) {
        attrs.getColor(R.styleable.TypefaceUtils_android_textColor, Color.BLACK)
    } else {
        context.getColorCompat(colorRes)
    }
    // Falls back to the bundled default font when the style names none.
    val fontRes = attrs.getResourceId(R.styleable.TypefaceUtils_android_fontFamily, R.font.suisseintl)
    // Recycled only after every attribute has been read.
    attrs.recycle()
    return TextPaint(Paint.ANTI_ALIAS_FLAG).also {
        it.typeface = context.getTypeface(fontRes)
        it.textSize = textSize.toFloat()
        it.color = textColor
    }
}

/**
 * Used to measure text like this:
 * vcenteredY = top + (height - textBaseline) / 2
 * center of rectangle = vcenteredY + textBaseline / 2
 * center of rectangle = top + height / 2
 * So, rectY + height / 2 = top + height / 2 - textBaseline / 2
 * rectY = top + (height / 2 - textBaseline / 2)
 */
fun getCenteredBaseline(top: Float, height: Float, paint: Paint) =
        top + height / 2f - (paint.descent() + paint.ascent()) / 2f
