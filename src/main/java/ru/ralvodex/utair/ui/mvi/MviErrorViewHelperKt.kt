/*
 * Supplies a property delegate that builds an MviErrorViewHelper from the controller's config on
 * the first read and then caches it. Reading before the controller's view exists throws. An
 * errorContainerViewId of 0 makes the root view the error container. Assigning null clears the
 * cache, so the next read builds a fresh helper against the current view.
 */
@file:JvmName("MviErrorViewHelperKt")

package ru.ralvodex.utair.ui.mvi

import android.view.View
import android.view.ViewGroup
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun errorViewHelper(): ReadWriteProperty<BaseUtairMviController<*, *, *>, MviErrorViewHelper?> {

    return object : ReadWriteProperty<BaseUtairMviController<*, *, *>, MviErrorViewHelper?> {
        /**
         * Each delegate returned by errorViewHelper holds its own cached helper.
         */
        private var instance: MviErrorViewHelper? = null
        override fun getValue(thisRef: BaseUtairMviController<*, *, *>, property: KProperty<*>): MviErrorViewHelper? {
            if (instance == null) {
                with(thisRef.config) {
                    val rootView = thisRef.view
                            ?: throw RuntimeException("access to delegate is permitted " +
                                    "only after controller view is created")
                    val errorViewContainer =
                            if (errorContainerViewId != 0) rootView.findViewById<View>(errorContainerViewId) else rootView
                    instance = MviErrorViewHelper(
                            rootView, errorViewContainer as ViewGroup, progressBarId,
                            contentViewId, emptyStateViewId, additionalContentViewIds)
                }
            }
            return instance!!
        }

        override fun setValue(
                thisRef: BaseUtairMviController<*, *, *>, property: KProperty<*>, value: MviErrorViewHelper?) {
            instance = value
        }
    }
}
