/*
 * Context shortcuts for inflating layouts, resolving colours, fonts, theme attributes and dp
 * sizes, getting the notification manager, and reaching the application's Kodein container.
 */
package ru.ralvodex.utair.ui.util

import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.util.TypedValue
import android.view.LayoutInflater

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware

import ru.ralvodex.utair.ui.R

fun Context.layoutInflater(): LayoutInflater =
    LayoutInflater.from(this)

fun Context.getColorCompat(@ColorRes id: Int): Int =
    ContextCompat.getColor(this, id)

fun Context.getSelectableItemBackgroundResource(): Int {
    val typedValue = TypedValue()
    // With resolveRefs set to true, attribute references are followed to the final resource, so
    // resourceId can be used directly as a background drawable id.
    theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, /*resolveRefs =*/true)
    return typedValue.resourceId
}

fun Context.dpToPxF(dp: Float): Float =
    resources.dpToPxF(dp)

/**
 * Casts the application context, so it throws ClassCastException unless the Application implements
 * KodeinAware.
 */
val Context.appKodein: Kodein
    get() = (applicationContext as KodeinAware).kodein

/**
 * Defaults to the suisseintl font resource when no id is passed.
 */
fun Context.getTypeface(resId: Int = R.font.suisseintl): Typeface? =
    ResourcesCompat.getFont(this, resId)

fun Context.getNotificationManager(): NotificationManager =
    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
