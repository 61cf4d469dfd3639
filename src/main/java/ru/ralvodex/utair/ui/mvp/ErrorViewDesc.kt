/*
 * Describes an error screen by its title, subtitle, short message and action, each given as a
 * string resource id or as text. Each resolve method uses the resource id when it is non-zero and
 * otherwise the text. If both are unset, the !! throws NullPointerException.
 */
package ru.ralvodex.utair.ui.mvp

import android.content.Context

data class ErrorViewDesc(
        val drawableRes: Int = 0,
        val titleTextRes: Int = 0,
        val titleText: CharSequence? = null,
        val subtitleTextRes: Int = 0,
        val subtitleText: CharSequence? = null,
        private val shortMessageTextRes: Int = subtitleTextRes,
        private val shortMessageText: CharSequence? = subtitleText,
        val actionTextRes: Int = 0,
        val cause: Throwable? = null
) {

    fun resolveSubtitle(context: Context): CharSequence {
        return if (subtitleTextRes != 0) context.getString(subtitleTextRes) else subtitleText!!
    }

    fun resolveTitle(context: Context): CharSequence {
        return if (titleTextRes != 0) context.getString(titleTextRes) else titleText!!
    }

    /**
     * The short message defaults to the subtitle's resource and text. So when only subtitleTextRes
     * is set, this returns the same string as resolveSubtitle.
     */
    fun resolveShortMessage(context: Context): CharSequence {
        return if (shortMessageTextRes != 0) context.getString(shortMessageTextRes) else shortMessageText!!
    }
}
