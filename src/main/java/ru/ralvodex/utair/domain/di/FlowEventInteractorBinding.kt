/*
 * Creates a FlowEventInteractorImpl for Kodein, resolving its single constructor argument from the
 * container by the parameter's type.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractorImpl

internal object FlowEventInteractorBinding: (NoArgBindingKodein) -> FlowEventInteractorImpl {
  override fun invoke(kodein: NoArgBindingKodein): FlowEventInteractorImpl {
    return FlowEventInteractorImpl(kodein.instance())
  }
}
