/*
 * Kodein binding function that builds a UserProfilePersistenceImpl, resolving its single
 * constructor argument from the container by inferred type, which must already be bound.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.data.db.persistense.profile.UserProfilePersistenceImpl

internal object UserProfilePersistenceBinding : (NoArgBindingKodein) -> UserProfilePersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): UserProfilePersistenceImpl {
        return UserProfilePersistenceImpl(receiver.instance())
    }
}
