/*
 * Shows an info screen before through check-in, with a do-not-show switch stored in app settings,
 * and then moves on to the booking view. The switch starts checked when any value at all exists
 * under the setting key. Its state is written back only when the start button is pressed.
 */
package ru.ralvodex.utair.ui.checkin.through_checkin

import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.booking_view.BookingViewController
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.pushControllerHorizontal

class ThroughCheckinInfoController : Controller() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
    val settings = appKodein.instance<AppSettingsStorage>()
    val view = inflater.inflate(R.layout.content_through_checkin_info, container, false)
    val toolbar: Toolbar = view.findViewById(R.id.toolbar)
    toolbar.setNavigationOnClickListener {
      activityUnsafe.onBackPressed()
    }
    val switch: SwitchCompat = view.findViewById(R.id.throughCheckinDoNotShow)
    switch.isChecked = settings.getValue("through_check_in_do_not_show") != null

    // Leaving through the toolbar back action discards any change to the switch. A checked switch
    // stores "true", and an unchecked one removes the key, so the presence test above reads false
    // the next time.
    view.findViewById<View>(R.id.startCheckinButton).setOnClickListener {
      if (switch.isChecked) {
        settings.saveValue("through_check_in_do_not_show", "true")
      } else {
        settings.removeValue("through_check_in_do_not_show")
      }
      router.pushControllerHorizontal(BookingViewController())
    }
    return view
  }
}
