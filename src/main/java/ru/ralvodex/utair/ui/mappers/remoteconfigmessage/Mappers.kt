/*
 * Translates the domain remote-config message type into its UI counterpart for display.
 */
package ru.ralvodex.utair.ui.mappers.remoteconfigmessage

import ru.ralvodex.utair.domain.models.remoteconfig.RemoteConfigMessageType
import ru.ralvodex.utair.ui.models.remoteconfigmessage.RemoteConfigMessageTypeUM

fun RemoteConfigMessageType.toUiModel(): RemoteConfigMessageTypeUM {
    // SoftUpdate and ForceUpdate map by name; any other value falls through to Emergency.
    return when(this) {
        RemoteConfigMessageType.SoftUpdate -> RemoteConfigMessageTypeUM.SoftUpdate
        RemoteConfigMessageType.ForceUpdate -> RemoteConfigMessageTypeUM.ForceUpdate
        else -> RemoteConfigMessageTypeUM.Emergency
    }
}
