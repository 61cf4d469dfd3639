/*
 * Shows a title and description taken from its arguments, and chooses button behaviour by a
 * message type read from those arguments as an enum ordinal. For Emergency messages the primary
 * button only closes the screen, and the message is marked consumed in ExtendedRemoteConfig when
 * the view is created. Other types send the user to the app market link. A secondary close button
 * is shown only for soft updates, and back is swallowed for force updates.
 */
package ru.ralvodex.utair.ui.remoteconfigmessage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfig
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.appMarketLink
import ru.ralvodex.utair.ui.models.remoteconfigmessage.RemoteConfigMessageTypeUM
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.openLink

class RemoteConfigMessageController(args: Bundle) : Controller(args) {

    /**
     * Recomputed on each access from the stored int, so a value outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    private val configType: RemoteConfigMessageTypeUM
        get() = RemoteConfigMessageTypeUM.values()[args.getInt("ru.ralvodex.utair.ui.remote_config_type")]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.content_remote_config_message_controller, container, false) as ViewGroup

        val titleView = view.findViewById<TextView>(R.id.titleView)
        val descriptionView = view.findViewById<TextView>(R.id.descriptionView)

        with(view.findViewById<Button>(R.id.primaryButton)) {
            // The click handler and the label branch on the same type, so any type other than
            // Emergency gets the market route and the update label.
            setDebouncingOnClickListener {
                when (configType) {
                    RemoteConfigMessageTypeUM.Emergency -> close()
                    else -> routeToMarket()
                }
            }
            text = when (configType) {
                RemoteConfigMessageTypeUM.Emergency -> activityUnsafe.getString(R.string.action_ok)
                else -> activityUnsafe.getString(R.string.remote_config_action_up_version)
            }
        }

        with(view.findViewById<Button>(R.id.secondaryButton)) {
            // Shown only for soft updates, and it only closes the screen.
            setVisible(configType.isSoftUpdate)
            setDebouncingOnClickListener {
                close()
            }
            text = activityUnsafe.getString(R.string.remote_config_action_use_old_version)
        }

        titleView.text = args.getString("ru.ralvodex.utair.ui.title")
        descriptionView.text = args.getString("ru.ralvodex.utair.ui.description")

        val remoteConfig: ExtendedRemoteConfig = appKodein.instance()
        // This runs on every view creation, so recreating the view repeats the call with the same
        // id and version.
        if (configType == RemoteConfigMessageTypeUM.Emergency) {
            // The !! throws if the id argument is absent.
            val id = args.getString("ru.ralvodex.utair.ui.id")!!
            remoteConfig.markAsConsumed(id, args.getInt("ru.ralvodex.utair.ui.version"))
        }
        return view
    }


    override fun handleBack(): Boolean {
        // Returning true consumes the back press, so a force-update message cannot be dismissed
        // with the back button.
        if (configType.isForceUpdate) {
            return true
        }
        return super.handleBack()
    }

    private fun close() {
        // Closes through the activity's back press rather than popping this controller directly.
        activityUnsafe.onBackPressed()
    }

    private fun routeToMarket() {
        openLink(activityUnsafe, appMarketLink)
    }

    companion object {
        /**
         * Writes the same keys that configType and onCreateView read, keeping the type as a raw
         * int ordinal.
         */
        fun create(title: String, description: String, key: String, version: Int, remoteConfigType: Int): RemoteConfigMessageController {
            val bundle = Bundle()
            bundle.putString("ru.ralvodex.utair.ui.id", key)
            bundle.putInt("ru.ralvodex.utair.ui.version", version)
            bundle.putString("ru.ralvodex.utair.ui.title", title)
            bundle.putString("ru.ralvodex.utair.ui.description", description)
            bundle.putInt("ru.ralvodex.utair.ui.remote_config_type", remoteConfigType)
            return RemoteConfigMessageController(bundle)
        }
    }
}
