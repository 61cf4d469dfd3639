/*
 * Creates an ExtendedRemoteConfigImpl for Kodein, resolving both constructor arguments from the
 * container.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfigImpl

internal object ExtendedRemoteConfigBinding: (NoArgBindingKodein) -> ExtendedRemoteConfigImpl {
  override fun invoke(kodein: NoArgBindingKodein): ExtendedRemoteConfigImpl {
    // Each instance() call takes its type from the constructor parameter in that position.
    return ExtendedRemoteConfigImpl(kodein.instance(), kodein.instance())
  }
}
