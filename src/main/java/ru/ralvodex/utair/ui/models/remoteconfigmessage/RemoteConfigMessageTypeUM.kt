/*
 * Names the kinds of remote-config message, with flags that pick out the two update kinds.
 */
package ru.ralvodex.utair.ui.models.remoteconfigmessage

enum class RemoteConfigMessageTypeUM {
    SoftUpdate,
    ForceUpdate,
    Emergency;

    val isForceUpdate: Boolean
        get() = this == ForceUpdate

    val isSoftUpdate: Boolean
        get() = this == SoftUpdate
}
