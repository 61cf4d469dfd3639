/*
 * Hosts AboutAppController as the root controller of a BaseControllerActivity and supplies no
 * debug drawer configuration.
 */
package ru.ralvodex.utair.ui.info

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity

class ReferenceInformationActivity : BaseControllerActivity() {

    override fun createController(): Controller = AboutAppController()

    override fun createDebugDrawerConfig(): DebugDrawerConfig? = null
}
