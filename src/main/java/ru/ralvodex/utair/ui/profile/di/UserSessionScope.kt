package ru.ralvodex.utair.ui.profile.di

import com.github.salomonbrys.kodein.bindings.Scope
import com.github.salomonbrys.kodein.bindings.ScopeRegistry
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager

/**
 * Scope of the current user session: a scoped singleton lives until the logged-in user (or the
 * guest, with no user) changes; then a fresh registry replaces the old one.
 */
val userSessionScope: Scope<DefaultAuthSessionManager> = object : Scope<DefaultAuthSessionManager> {

    private var userId: String? = null

    private var registry: ScopeRegistry? = null

    override fun getRegistry(context: DefaultAuthSessionManager): ScopeRegistry = synchronized(this) {
        val currentUserId = context.getLoggedInUserId()
        registry.takeIf { currentUserId == userId }
            ?: ScopeRegistry().also {
                registry = it
                userId = currentUserId
            }
    }
}
