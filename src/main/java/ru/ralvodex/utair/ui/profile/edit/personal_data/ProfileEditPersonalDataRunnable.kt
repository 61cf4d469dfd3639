package ru.ralvodex.utair.ui.profile.edit.personal_data

/**
 * Adapts a Kotlin function to [Runnable].
 */
private class ProfileEditPersonalDataRunnable(private val function: () -> Unit) : Runnable {
    /**
     * Each run calls the wrapped function again; its exceptions reach the caller.
     */
    override fun run() =
            function()
}
