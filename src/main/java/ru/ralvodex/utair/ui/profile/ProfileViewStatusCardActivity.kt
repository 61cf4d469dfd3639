/*
 * Activity whose only content is the status card controller from `createController`; it opts out
 * of the debug drawer by returning null config.
 */
package ru.ralvodex.utair.ui.profile

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.profile.edit.status_card.ProfileStatusCardViewController

class ProfileViewStatusCardActivity : BaseControllerActivity() {
    override fun createController(): Controller {
        return ProfileStatusCardViewController()
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig? {
        return null
    }
}
