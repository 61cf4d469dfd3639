package ru.ralvodex.utair.ui.profile

import android.content.Intent

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.profile.main.ProfileMainController
import ru.ralvodex.utair.ui.util.permissions.Permissions

/**
 * Hosts the logged-in user's profile. Started with a plain intent, from the main screen's profile
 * item and after a login or sign-up (CLEAR_TOP).
 */
class ProfileViewFlowActivity : BaseControllerActivity() {

    override fun createController(): Controller {
        return ProfileMainController()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results (the avatar pick, 2001) to the Conductor router so the controller
        // receives them.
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
