/*
 * Per-activity settings that BaseActivity reads once, in onCreate, and passes to its delegate.
 */
package ru.ralvodex.baseui

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes

/**
 * Android never assigns 0 as a resource id, so each 0 default marks that resource as unset.
 * Orientation defaults to portrait.
 */
data class ActivityConfig(
    @LayoutRes val contentLayoutResId: Int = 0,
    @LayoutRes val shellLayoutResId: Int = 0,
    val useOverlayToolbar: Boolean = false,
    @ColorRes val useCustomToolbarColor: Int = 0,
    @DrawableRes val useCustomUpIndicatorDrawable: Int = 0,
    val useNavigationDrawer: DrawerConfig? = null,
    val useBackNavigation: Boolean = false,
    val useLockedOrientation: Int = SCREEN_ORIENTATION_PORTRAIT,
    @StringRes val title: Int = 0)
