/*
 * Wraps a loading, content or error state, built through the companion factories, and lets content
 * sit alongside a loading or error state.
 */
package ru.ralvodex.utair.domain.models.common

data class LceState<T>(
        val isLoading: Boolean,
        val content: T?,
        val error: Throwable?
) {
    /**
     * True whenever not loading and no error, so Content(null) still counts as content.
     */
    fun isContent(): Boolean {
        return !isLoading && error == null
    }

    /**
     * Checks only error, so a state with both isLoading and an error set would count as error.
     */
    fun isError(): Boolean {
        return error != null
    }

    companion object {
        /**
         * Content defaults to null; passing a value keeps it on the loading state.
         */
        fun <T> Loading(content: T? = null): LceState<T> {
            return LceState(
                    isLoading = true,
                    content = content,
                    error = null
            )
        }

        fun <T> Content(content: T?): LceState<T> {
            return LceState(
                    isLoading = false,
                    content = content,
                    error = null
            )
        }

        fun <T> Error(error: Throwable, content: T? = null): LceState<T> {
            return LceState(
                    isLoading = false,
                    content = content,
                    error = error
            )
        }
    }
}
