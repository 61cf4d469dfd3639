/*
 * Creates an RxWebSocketStatusInteractorImpl for Kodein, pulling its one constructor argument from
 * the container by the parameter's type.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.interactors.main.RxWebSocketStatusInteractorImpl

internal object RxWebSocketStatusInteractorBinding: (NoArgBindingKodein) -> RxWebSocketStatusInteractorImpl {
  override fun invoke(kodein: NoArgBindingKodein): RxWebSocketStatusInteractorImpl {
    return RxWebSocketStatusInteractorImpl(kodein.instance())
  }
}
