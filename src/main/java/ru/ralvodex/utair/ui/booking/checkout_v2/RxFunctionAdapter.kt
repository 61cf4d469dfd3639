package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

/**
 * Обертка для функции для адаптации к [Function]
 */
internal class RxFunctionAdapter(private val function: (Any?) -> Any?) : Function<Any?, Any?> {
  /**
   * Types are erased to Any?, so callers cast both the input and the result.
   */
  override fun apply(t: Any) = function.invoke(t)
}
