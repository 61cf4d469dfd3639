/*
 * Implemented by Resettable; ResettableReferencesManager calls reset on each registered instance.
 */
package ru.ralvodex.utair.ui.mvp

interface ResettableProperty {
    fun reset()
}
