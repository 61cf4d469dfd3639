/*
 * Shows a static emergency exit seat information screen. The toolbar gets a close icon that acts
 * like the back key. Two links each open a fixed page in the in-app web view. The continue button
 * removes only this controller from its router.
 */
package ru.ralvodex.utair.ui.checkin.seats

import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.web_view.openWebView

class SeatEmergencyExitInfoController : Controller() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.content_seat_emergency_exit_info, container, false)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // Closing goes through the activity's back handling, not directly through this
        // controller's router as the continue button does.
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }
        toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)

        val link1 = view.findViewById<View>(R.id.link1)
        val link2 = view.findViewById<View>(R.id.link2)
        val continueButton = view.findViewById<View>(R.id.continueButton)

        link1.setOnClickListener {
            openWebView(activityUnsafe, "https://www.airline.example/information/transport-regulations/#rules")
        }
        link2.setOnClickListener {
            openWebView(
                    activityUnsafe,
                    "https://www.airline.example/information/check-in/#pravila-onlayn-registratsii"
            )
        }
        continueButton.setOnClickListener {
            router.popCurrentController()
        }

        return view
    }
}
