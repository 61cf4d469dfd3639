/*
 * Hosts the order pass archive screen. The root controller it supplies is always an
 * OrderPassArchiveController. Its debug drawer config is built from the session manager and
 * database cleaner taken from the application's Kodein container.
 */
package ru.ralvodex.utair.ui.order_archive

import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.getApplication
import ru.ralvodex.utair.data.db.DefaultDatabaseCleaner
import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.ui.createDebugDrawerConfig
import ru.ralvodex.utair.ui.archive.OrderPassArchiveController
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity

class OrderArchiveActivity: BaseControllerActivity() {

  override fun createController(): Controller = OrderPassArchiveController()

  override fun createDebugDrawerConfig(): DebugDrawerConfig {
    // Both dependencies are looked up on every call rather than kept in fields.
    val sessionManager = getApplication(this).kodein.instance<DefaultAuthSessionManager>()
    val databaseCleaner = getApplication(this).kodein.instance<DefaultDatabaseCleaner>()
    return createDebugDrawerConfig(sessionManager, databaseCleaner)
  }
}
