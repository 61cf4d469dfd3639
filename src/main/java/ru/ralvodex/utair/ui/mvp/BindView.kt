package ru.ralvodex.utair.ui.mvp

import android.support.annotation.IdRes
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegate for a view of the owner's layout: `val title by BindView<TextView>(R.id.title)`.
 * The view is looked up by [viewId] under [ResettableSupport.bindPropsRootView] on first read and
 * kept until the owner's [ResettableReferencesManager] is reset, when the view is destroyed; the
 * next read then looks it up again under the new root view.
 */
class BindView<T : View>(@IdRes private val viewId: Int) : ReadOnlyProperty<ResettableSupport, T>, ResettableProperty {

    private var view: T? = null

    private var isRegistered: Boolean = false

    override fun getValue(thisRef: ResettableSupport, property: KProperty<*>): T {
        view?.let { return it }
        val rootView = thisRef.bindPropsRootView
                ?: throw IllegalStateException("${property.name} is read before the view is created")
        val found = rootView.findViewById<T>(viewId)
                ?: throw IllegalStateException("${property.name}: no view with id " +
                        "${rootView.resources.getResourceEntryName(viewId)} in the layout")
        if (!isRegistered) {
            thisRef.refManager.register(this)
            isRegistered = true
        }
        view = found
        return found
    }

    override fun reset() {
        view = null
    }
}
