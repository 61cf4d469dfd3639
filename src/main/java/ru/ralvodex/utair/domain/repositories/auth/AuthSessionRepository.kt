package ru.ralvodex.utair.domain.repositories.auth

interface AuthSessionRepository {
    /**
     * The listener receives a String?, the same type getLoggedInUserId returns.
     */
    fun addOnUserChangedListener(listener: (String?) -> Unit)
    fun getLoggedInUserId(): String?
}
