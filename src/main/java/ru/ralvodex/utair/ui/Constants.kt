package ru.ralvodex.utair.ui

import org.threeten.bp.ZoneOffset
import ru.ralvodex.utair.debugmodule_common.ServerConfig
import ru.ralvodex.utair.network.DEFAULT_API_VERSION
import ru.ralvodex.utair.network.DEFAULT_BASE_URL

// Google Pay production environment
val GOOGLE_PAY_ENVIRONMENT = 1

/**
 * A fixed +3 hours with no daylight-saving rule. A new offset is built on each access.
 */
val ZONE_OFFSET_MSK get() = ZoneOffset.ofHours(3)
/**
 * The base URL comes from the system property "ru.ralvodex.utair.baseUrl" (runs and tests point it
 * at the backend stand-in, e.g. "http://127.0.0.1:8080/api"), or else is DEFAULT_BASE_URL.
 */
val defaultServerConfig: ServerConfig
    get() = ServerConfig(System.getProperty("ru.ralvodex.utair.baseUrl") ?: DEFAULT_BASE_URL, DEFAULT_API_VERSION)

// MACHINE_NAME to host URL
fun createServerConfigsMenu(): Map<String, ServerConfig> {
    return mapOf(
            prettified("https://api.airline.example/api") to ServerConfig("https://api.airline.example/api", "v8"),
            prettified("https://app-test.airline.example/api") to ServerConfig("https://app-test.airline.example/api", "v8")
                )
}

/**
 * removePrefix and removeSuffix leave the string unchanged when the affix is absent.
 */
private fun prettified(url: String): String {
    return url.removePrefix("https://").removeSuffix("/api")
}

val appMarketLink: String
    get() = "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
