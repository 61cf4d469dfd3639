package ru.ralvodex.utair.ui.profile.edit

import android.content.Intent

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.profile.edit.main.ProfileEditMainController
import ru.ralvodex.utair.ui.util.permissions.Permissions

/**
 * Hosts the profile edit tabs. Started with a plain intent from the profile screen's edit button.
 */
class ProfileEditFlowActivity : BaseControllerActivity() {

    override fun createController(): Controller {
        return ProfileEditMainController()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the Conductor router so the tab controllers receive them: 2001 is
        // the avatar pick, 2004 the phone change confirmation.
        conductorRouter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The storage permission for the avatar pick is asked through the shared Permissions helper.
        Permissions.onRequestPermissionsResult(this, permissions, grantResults)
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig? {
        return null
    }
}
