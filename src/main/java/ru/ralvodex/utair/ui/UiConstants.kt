/*
 * Holds the default passenger count and builds the debug drawer configuration. That configuration
 * wires lambdas to the session manager, the database cleaner, the dictionary sync jobs, Firebase
 * and the web view screen.
 */
package ru.ralvodex.utair.ui

import com.google.firebase.iid.FirebaseInstanceId

import ru.ralvodex.utair.data.db.DefaultDatabaseCleaner
import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.debugmodule_common.FirebaseInfo
import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.sync.DictionaryPointsSyncJob
import ru.ralvodex.utair.sync.DictionaryTaisDocTypesSyncJob
import ru.ralvodex.utair.ui.web_view.createWebViewActivityIntent

/**
 * One adult, zero children and zero infants.
 */
val DEFAULT_PASSENGER_COUNT = PassengerCounts(adultCount = 1, childrenCount = 0, infantCount = 0)

fun createDebugDrawerConfig(
        sessionManager: DefaultAuthSessionManager,
        dBSessionManager: DefaultDatabaseCleaner
): DebugDrawerConfig {
    // Each lambda runs only when the drawer invokes it, not when the config is built. The session
    // is cleared before a server switch, and the Firebase id and token are read again on every
    // call. The web view opens with an empty title.
    return DebugDrawerConfig(
            buildType = "release",
            serverChoiceItems = createServerConfigsMenu(),
            defaultServerConfig = defaultServerConfig,
            serverChoicePreAction = { sessionManager.clearSession() },
            citiesUpdateTimeProvider = { DictionaryPointsSyncJob.getLastSuccessfulUpdateInfo(it) },
            docTypesUpdateTimeProvider = { DictionaryTaisDocTypesSyncJob.getLastSuccessfulUpdateInfo(it) },
            firebaseInstanceIdProvider = {
                val firebaseInstance = FirebaseInstanceId.getInstance()
                FirebaseInfo(instanceId = firebaseInstance.id, token = firebaseInstance.token)
            },
            openWebViewAction = { link, context ->
                context.startActivity(
                        createWebViewActivityIntent(
                                context = context,
                                title = "",
                                link = link
                        )
                )
            },
            deleteAllOrdersData = { dBSessionManager.deleteAllOrdersData() },
            deleteAllBoardingPassesAction = { dBSessionManager.deleteAllBoardingPasses() }
    )
}
