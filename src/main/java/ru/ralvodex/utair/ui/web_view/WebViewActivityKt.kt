/*
 * Builds intents for WebViewActivity and opens links either in a Custom Tab or, when no Custom
 * Tabs provider is found, in that activity. The title, link and user-agent flag travel as extras
 * under the keys declared here, which WebViewActivity reads back.
 */
@file:JvmName("WebViewActivityKt")

package ru.ralvodex.utair.ui.web_view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.StringRes
import android.support.customtabs.CustomTabsIntent

import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.getColorCompat

import timber.log.Timber

fun createWebViewActivityIntent(
    context: Context,
    @StringRes title: Int,
    link: String,
    useDesktopUserAgent: Boolean
): Intent {
    val titleText = context.getString(title)
    return createWebViewActivityIntent(context, titleText, link, useDesktopUserAgent)
}

fun createWebViewActivityIntent(
    context: Context,
    title: String,
    link: String,
    useDesktopUserAgent: Boolean = false
): Intent {
    return Intent(context, WebViewActivity::class.java).apply {
        putExtra(WEBVIEW_ACTIVITY_TITLE, title)
        putExtra(WEBVIEW_ACTIVITY_LINK, link)
        putExtra(WEBVIEW_ACTIVITY_USE_DESKTOP_USER_AGENT, useDesktopUserAgent)
    }
}

internal const val WEBVIEW_ACTIVITY_TITLE = "ru.ralvodex.utair.ui.title"
internal const val WEBVIEW_ACTIVITY_LINK = "ru.ralvodex.utair.ui.link"
internal const val WEBVIEW_ACTIVITY_USE_DESKTOP_USER_AGENT = "ru.ralvodex.utair.ui.use_desktop_user_agent"


fun openCustomTab(context: Context, url: String, @StringRes webViewFallbackTitleRes: Int) {
    // Resource id 0 means no title, so the fallback activity gets an empty toolbar title instead
    // of a failed resource lookup.
    val webViewFallbackTitle = if (webViewFallbackTitleRes == 0) ""
    else context.getString(webViewFallbackTitleRes)
    openCustomTab(context, url, webViewFallbackTitle)
}

fun openCustomTab(context: Context, url: String, webViewFallbackTitle: String) {
    val packageName = CustomTabs.getPackageNameToUse(context)
    if (packageName != null) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(context.getColorCompat(R.color.main))
            .enableUrlBarHiding()
            .build()
        // Setting the package makes the intent resolve only to the chosen provider, so no chooser
        // is shown.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(context, Uri.parse(url))
    } else {
        Timber.e("Custom tab provider not found, falling back to a web view")
        // The fallback always uses the mobile user agent, because the useDesktopUserAgent default
        // of false applies here.
        context.startActivity(createWebViewActivityIntent(context, webViewFallbackTitle, url))
    }
}

fun openWebView(context: Context, link: String) {
    // Every page opened this way gets the utair_rules_title title and asks for the desktop user
    // agent.
    context.startActivity(
        createWebViewActivityIntent(
            context = context,
            title = R.string.utair_rules_title,
            link = link,
            useDesktopUserAgent = true
        )
    )
}
