/*
 * Adapts a Kotlin function to RxJava's Function by delegating apply to it.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import io.reactivex.functions.Function

private class FunctionWrapper(private val function: (Any) -> Any) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        return function(o)
    }
}
