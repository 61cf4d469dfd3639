/*
 * Hosts the remote-config message screen. create packs title, description, key, version and type
 * into Intent extras, and createController reads the same keys back to build a
 * RemoteConfigMessageController. The keys must match in both places, since a mismatch reads back
 * null strings or the default 0.
 */
package ru.ralvodex.utair.ui.remoteconfigmessage

import android.content.Context
import android.content.Intent

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity

class RemoteConfigMessageActivity : BaseControllerActivity() {

    override fun createController(): Controller {
        // A missing type extra falls back to 0, which the controller uses as an index into
        // RemoteConfigMessageTypeUM.values(), so such an intent gets values()[0].
        return RemoteConfigMessageController.create(
            title = intent.getStringExtra("ru.ralvodex.utair.ui.title"),
            description = intent.getStringExtra("ru.ralvodex.utair.ui.description"),
            key = intent.getStringExtra("ru.ralvodex.utair.ui.id"),
            version = intent.getIntExtra("ru.ralvodex.utair.ui.version",0),
            remoteConfigType = intent.getIntExtra("ru.ralvodex.utair.ui.remote_config_type",0)
        )
    }

    /**
     * No debug drawer is configured for this screen.
     */
    override fun createDebugDrawerConfig(): DebugDrawerConfig? {
        return null
    }

    companion object {

        fun create(context: Context, title: String, description: String, key: String, version: Int, remoteConfigType: Int): Intent {
            val intent = Intent(context, RemoteConfigMessageActivity::class.java)
            intent.putExtra("ru.ralvodex.utair.ui.id", key)
            intent.putExtra("ru.ralvodex.utair.ui.version", version)
            intent.putExtra("ru.ralvodex.utair.ui.title", title)
            intent.putExtra("ru.ralvodex.utair.ui.description", description)
            intent.putExtra("ru.ralvodex.utair.ui.remote_config_type", remoteConfigType)
            return intent
        }
    }
}
