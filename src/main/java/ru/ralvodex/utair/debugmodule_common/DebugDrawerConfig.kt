/*
 * Carries the build type, server choices keyed by string, an optional default server and
 * callbacks; the nullable providers and delete actions can be passed as null.
 */
package ru.ralvodex.utair.debugmodule_common

import android.content.Context

data class DebugDrawerConfig(
    val buildType: String,
    val serverChoiceItems: Map<String, ServerConfig>,
    val defaultServerConfig: ServerConfig?,
    val serverChoicePreAction: (ServerConfig) -> Unit,
    val citiesUpdateTimeProvider: ((Context) -> Pair<String, String>)?,
    val docTypesUpdateTimeProvider: ((Context) -> String)?,
    val firebaseInstanceIdProvider: () -> FirebaseInfo,
    val openWebViewAction: (String, Context) -> Unit,
    val deleteAllBoardingPassesAction: (() -> Unit)?,
    val deleteAllOrdersData: (() -> Unit)?
)
