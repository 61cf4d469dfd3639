// Stand-in for the koptional library (not served by any registry): an Optional that RxJava
// streams can carry where a plain nullable value is not allowed, written from this app's callers.
package com.gojuno.koptional

/**
 * Either [Some] value or [None]. Covariant, so [None] fits any `Optional<T>`.
 */
sealed class Optional<out T : Any> {

    /**
     * The value of a [Some], or null for [None].
     */
    abstract fun toNullable(): T?
}

/**
 * `Some(value)` is typed as `Optional<T>`, so a stream mapped with it can still fall back to
 * [None]; `is Some` then gives access to [value].
 */
data class Some<out T : Any> private constructor(val value: T) : Optional<T>() {

    override fun toNullable(): T = value

    override fun toString() = "Some($value)"

    companion object {

        operator fun <T : Any> invoke(value: T): Optional<T> = Some(value)
    }
}

object None : Optional<Nothing>() {

    override fun toNullable(): Nothing? = null

    override fun toString() = "None"
}

/**
 * Wraps a non-null receiver in [Some] and maps null to [None].
 */
fun <T : Any> T?.toOptional(): Optional<T> = if (this == null) None else Some(this)
