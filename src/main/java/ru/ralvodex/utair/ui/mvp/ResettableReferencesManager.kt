package ru.ralvodex.utair.ui.mvp

/**
 * Class for managing all calsses that implement [ResettableProperty]
 * Every object implementing [ResettableProperty] must be manually registered
 * Then, while needed, user may call reset for all objects by calling [reset] method
 */
class ResettableReferencesManager {

    private var delegates: MutableList<ResettableProperty>? = null

    fun register(delegate: ResettableProperty) {
        // The list is created on first register, so reset before any registration does nothing.
        delegates?: run { delegates = ArrayList() }
        delegates?.add(delegate)
    }

    fun reset() {
        delegates?.forEach { it.reset() }
    }
}
