/*
 * Creates the web socket status repository for Kodein, wrapping whichever rxWebSocket instance the
 * container supplies.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.repositories.main.RxWebSocketStatusRepositoryImpl

internal object RxWebSocketStatusRepositoryFactory : (NoArgBindingKodein) -> RxWebSocketStatusRepositoryImpl {
    override fun invoke(bindingKodein: NoArgBindingKodein): RxWebSocketStatusRepositoryImpl {
        // The socket is resolved by the type of rxWebSocket.
        return RxWebSocketStatusRepositoryImpl(
                rxWebSocket = bindingKodein.kodein.instance())
    }
}
