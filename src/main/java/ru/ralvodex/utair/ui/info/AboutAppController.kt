/*
 * Builds the about-app screen as a Conductor controller. It inflates the layout and sets up a
 * toolbar whose close icon hands navigation back to the host activity. It also fills in the
 * version line and makes four views open external links when tapped.
 */
package ru.ralvodex.utair.ui.info

import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.ui.appMarketLink
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.openLink
import ru.utair.android.R

class AboutAppController : Controller() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.content_about_app, container, false)

        val toolbar = view.findViewById<Toolbar>(ru.ralvodex.utair.R.id.toolbar)
        toolbar.setTitle(ru.ralvodex.utair.ui.R.string.about_app_title)
        toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
        toolbar.setNavigationOnClickListener {
            // Closing the screen goes through the host activity's back press.
            activityUnsafe.onBackPressed()
        }
        val version = view.findViewById<TextView>(ru.ralvodex.utair.R.id.version)
        // The version is a fixed literal, passed as the format argument of about_app_version.
        version.text = activityUnsafe
                .getString(ru.ralvodex.utair.ui.R.string.about_app_version, "4.25.461.rel")
        view.findViewById<View>(ru.ralvodex.utair.R.id.rate).setOnClickListener {
            openLink(activityUnsafe, appMarketLink)
        }
        view.findViewById<View>(ru.ralvodex.utair.R.id.site).setOnClickListener {
            openLink(activityUnsafe, "https://www.airline.example")
        }
        // The two logo links open through the view's context, while the other links open through
        // activityUnsafe.
        view.findViewById<View>(ru.ralvodex.utair.R.id.rmrLogo).setOnClickListener {
            openLink(view.context, "http://studio-one.example")
        }
        view.findViewById<View>(ru.ralvodex.utair.R.id.kodeLogo).setOnClickListener {
            openLink(view.context, "https://studio-two.example")
        }

        return view
    }
}
