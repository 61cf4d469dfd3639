/*
 * Builds the auth session repository for Kodein by pulling its session manager out of the
 * container, so the repository shares whichever session manager is bound there.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.repositories.auth.AuthSessionRepositoryImpl

internal object AuthSessionRepositoryFactory : (NoArgBindingKodein) -> AuthSessionRepositoryImpl {
    override fun invoke(bindingKodein: NoArgBindingKodein): AuthSessionRepositoryImpl {
        // Kodein picks the binding from the type of the sessionManager parameter; it fails if
        // nothing of that type is bound.
        return AuthSessionRepositoryImpl(
                sessionManager = bindingKodein.kodein.instance()
        )
    }
}
