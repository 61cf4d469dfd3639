package ru.ralvodex.utair.ui.web_view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.customtabs.CustomTabsService

/**
 * Finds the browser that opens Custom Tabs.
 */
object CustomTabs {

    /**
     * The package of the browser that handles web links and offers the Custom Tabs service: the
     * default browser when it does, otherwise the first such browser; null when there is none.
     */
    fun getPackageNameToUse(context: Context): String? {
        val packageManager = context.packageManager
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val defaultBrowser = packageManager.resolveActivity(viewIntent, 0)?.activityInfo?.packageName
        val browsers = packageManager.queryIntentActivities(viewIntent, 0).map { it.activityInfo.packageName }
        val withCustomTabs = browsers.filter { packageName ->
            val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName)
            packageManager.resolveService(serviceIntent, 0) != null
        }
        return if (defaultBrowser in withCustomTabs) defaultBrowser else withCustomTabs.firstOrNull()
    }
}
