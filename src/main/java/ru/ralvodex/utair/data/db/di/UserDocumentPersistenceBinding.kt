/*
 * Kodein binding function that builds a UserDocumentPersistenceImpl, pulling its single
 * constructor argument from the container by inferred type, so that type must be bound first.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.data.db.persistense.profile.UserDocumentPersistenceImpl

internal object UserDocumentPersistenceBinding : (NoArgBindingKodein) -> UserDocumentPersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): UserDocumentPersistenceImpl {
        return UserDocumentPersistenceImpl(receiver.instance())
    }
}
