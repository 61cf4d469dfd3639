/*
 * Gives Resettable delegates a refManager, which they register with on first assignment.
 */
package ru.ralvodex.utair.ui.mvp

import android.view.View

interface ResettableSupport {
    val refManager: ResettableReferencesManager
    val bindPropsRootView: View?
}
