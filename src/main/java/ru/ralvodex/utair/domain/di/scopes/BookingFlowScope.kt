package ru.ralvodex.utair.domain.di.scopes

import com.github.salomonbrys.kodein.bindings.Scope
import com.github.salomonbrys.kodein.bindings.ScopeRegistry
import java.util.UUID

/**
 * Scope of one booking flow, keyed by the flow's id: a scoped singleton is built once per id and
 * shared by every lookup made with that id. [flowId] is the id of the current flow.
 */
object BookingFlowScope : Scope<UUID> {

    var flowId: UUID = UUID.randomUUID()

    private val registries = HashMap<UUID, ScopeRegistry>()

    override fun getRegistry(context: UUID): ScopeRegistry = synchronized(registries) {
        registries.getOrPut(context) { ScopeRegistry() }
    }
}

val bookingScope: Scope<UUID> = BookingFlowScope
