/*
 * Shows the visa warning screen. Its action button sets visaNotRequiredWarningShown in the shared
 * check-in cache and closes the screen, so VisaStatusSelectController no longer pushes it.
 */
package ru.ralvodex.utair.ui.checkin.documents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.mvp.BaseController
import ru.ralvodex.utair.ui.util.appKodein

class VisaStatusWarningController : BaseController() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_visa_status_warning, container, false)
    }

    override fun initializeView(rootView: View) {
        rootView.findViewById<View>(R.id.errorActionButton).setOnClickListener {
            val cache = appKodein.instance<RxDataCache<CheckInData>>()
            // copy changes only this flag and keeps every other CheckInData field.
            cache.update { it.copy(visaNotRequiredWarningShown = true) }
            router.popCurrentController()
        }
    }
}
