/*
 * Exposes the logged-in user id and user-change notifications to the domain layer. It does so by
 * forwarding every call unchanged to DefaultAuthSessionManager.
 */
package ru.ralvodex.utair.data.repositories.auth

import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager

class AuthSessionRepositoryImpl(
    private val sessionManager: DefaultAuthSessionManager
) : AuthSessionRepository {
    override fun getLoggedInUserId(): String? = sessionManager.getLoggedInUserId()

    /**
     * The listener receives the new user id, which may be null.
     */
    override fun addOnUserChangedListener(listener: (String?) -> Unit) =
        sessionManager.addLoggedInUserIdChangeListener(listener)
}
