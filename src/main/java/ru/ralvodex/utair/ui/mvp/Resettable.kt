package ru.ralvodex.utair.ui.mvp

import kotlin.UninitializedPropertyAccessException
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that registers itself in the controller's [ResettableReferencesManager]
 * on first assignment, so its value can later be cleared via [reset].
 */
class Resettable<T : Any> : ReadWriteProperty<ResettableSupport, T>, ResettableProperty {

    private var value: T? = null

    private var isRegistered: Boolean = false

    override fun getValue(thisRef: ResettableSupport, property: KProperty<*>): T {
        // Throws UninitializedPropertyAccessException before the first assignment and again after
        // reset.
        return value ?: throw UninitializedPropertyAccessException(property.name)
    }

    override fun setValue(thisRef: ResettableSupport, property: KProperty<*>, value: T) {
        // Registers only once per delegate; reset keeps it registered, so reassigning after a
        // reset adds no duplicate entry.
        ensureRegistered(thisRef)
        this.value = value
    }
    private fun ensureRegistered(thisRef: ResettableSupport) {
        if (!isRegistered) {
            thisRef.refManager.register(this)
            isRegistered = true
        }
    }
    /**
     * Clean the property
     */
    override fun reset() {
        value = null
    }
}
