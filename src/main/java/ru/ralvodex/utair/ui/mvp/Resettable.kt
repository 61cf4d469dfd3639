package ru.ralvodex.utair.ui.mvp

import com.bluelinelabs.conductor.Controller
import kotlin.UninitializedPropertyAccessException
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that registers itself in the controller's [ResettableReferencesManager]
 * on first assignment, so its value can later be cleared via [reset].
 */
class Resettable<R : Controller, T : Any> : ReadWriteProperty<R, T>, ResettableProperty where R : ResettableSupport {

    private var value: T? = null

    private var isRegistered: Boolean = false

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        // Throws UninitializedPropertyAccessException before the first assignment and again after
        // reset.
        return value ?: throw UninitializedPropertyAccessException(property.name)
    }

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        // Registers only once per delegate; reset keeps it registered, so reassigning after a
        // reset adds no duplicate entry.
        ensureRegistered(thisRef)
        this.value = value
    }
    private fun ensureRegistered(thisRef: R) {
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
