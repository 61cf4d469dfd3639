/*
 * Builds an AndroidResourceReader for a Kodein binding, taking its one constructor argument from
 * the container by inferred type.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.util.resources.AndroidResourceReader

internal object AndroidResourceReaderBinding : (NoArgBindingKodein) -> AndroidResourceReader {
  override fun invoke(kodein: NoArgBindingKodein): AndroidResourceReader {
    return AndroidResourceReader(kodein.instance())
  }
}
