package ru.ralvodex.utair.debugmodule

import android.app.Activity
import android.content.Context
import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.debugmodule_common.ServerConfig

/**
 * This function and addDebugTools have empty bodies, so calling either has no effect.
 */
fun initializeDebugTools(context: Context, buildType: String) {

}

fun addDebugTools(
        activity: Activity,
        udid: String,
        config: DebugDrawerConfig,
        router: Router? = null
) {

}

/**
 * Creates and returns a provider for baseUrl without any logic: it always returns [defaultConfig]
 */
fun createBaseUrlProvider(
        context: Context,
        defaultConfig: ServerConfig
) = { defaultConfig }
