/*
 * Fetches the remote config from the service and turns selected entries into domain messages
 * wrapped in RxJava Maybe. Both public methods run the same pipeline: pick entries by key, keep
 * those that pass a per-key applicability check and have a non-null value, then convert them into
 * RemoteConfigMessage objects. Whenever a stage has nothing to pass on, the Maybe completes empty
 * instead of emitting. The applicability checks for booking_mode and update cover platform and the
 * Android min and max versions. The message_fullscreen check also compares the entry version with
 * the last one the caller knows, and each rejection is logged with a numeric reason code.
 */
package ru.ralvodex.utair.data.repositories.remoteconfig

import io.reactivex.Maybe
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.data.util.remoteconfig.ifFalse
import ru.ralvodex.utair.data.util.remoteconfig.isMaxAndroidVersionCorrect
import ru.ralvodex.utair.data.util.remoteconfig.isMinAndroidVersionCorrect
import ru.ralvodex.utair.data.util.remoteconfig.isNewConfigVersion
import ru.ralvodex.utair.data.util.remoteconfig.platformIsCorrect
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.domain.models.remoteconfig.RemoteConfigMessage
import ru.ralvodex.utair.domain.models.remoteconfig.RemoteConfigMessageType
import ru.ralvodex.utair.domain.repositories.remoteconfig.ExtendedRemoteConfigRepository
import ru.ralvodex.utair.network.models.RemoteConfigResponse
import ru.ralvodex.utair.network.services.UtairService
import timber.log.Timber

class ExtendedRemoteConfigRepositoryImpl(
    private val utairService: UtairService,
    private val appInfo: AppInfo
) : ExtendedRemoteConfigRepository {

    /**
     * Only the first entry whose key matches is used, so later duplicates are ignored. Because the
     * callable runs inside Maybe.fromCallable, an exception thrown there, such as the one from
     * configs!! when the list is absent, reaches the subscriber as onError rather than crashing
     * the caller.
     */
    override fun getBookingPaymentMode(key: String, lastKnownValueVersion: Int?): Maybe<RemoteConfigMessage.BookingPaymentMode> {
        return utairService.getRemoteConfig()
            // 1. extracting remote config entry with specific key
            .flatMapMaybe { response ->
                // returning empty maybe (MaybeEmpty) if no entry exists
                Maybe.fromCallable<RemoteConfigResponse.Entry> { response.configs!!.firstOrNull { it.key == key } }
                    .doOnComplete {
                        // A Maybe signals onComplete only when it has no item, so this logs just
                        // the no-match case.
                        Timber.d("no remote config entry for key $key")
                    }
            }
            // 2. filtering entry by "applicable" (android version, platform etc)
            .filter { configEntry ->
                isApplicable(configEntry, appInfo, lastKnownValueVersion) && configEntry.value != null
            }
            // 3. converting the entry into a booking mode message
            .flatMap { configEntry ->
                Maybe.fromCallable<RemoteConfigMessage.BookingPaymentMode> {
                    // The key!! cannot fail here, because the entry was selected by equality with
                    // the non-null key argument. A missing version becomes 0. An unknown mode
                    // string makes extractMessageType throw, and fromCallable turns that into
                    // onError. A null result from createBookingModeMessage completes the Maybe
                    // empty.
                    createBookingModeMessage(configEntry.value, configEntry.key!!, configEntry.version ?: 0)
                }
            }
    }

    /**
     * Each map key names a wanted entry, and its value is the last version the caller has
     * consumed, with null meaning none. Only message_fullscreen uses that version.
     */
    override fun getRemoteMessages(keysToLastVersions: Map<String, Int?>): Maybe<List<RemoteConfigMessage>> {
        return utairService.getRemoteConfig()
            // 1. extracting all remote config entries listed in the arguments map
            .flatMapMaybe { response ->
                // returning empty maybe (MaybeEmpty) if no entry exists
                val keys = keysToLastVersions.keys
                Maybe.fromCallable<List<RemoteConfigResponse.Entry>> {
                    val entries = response.configs!!.filter { it.key in keys }
                    // Returning null from the callable completes the Maybe empty. An empty match
                    // therefore ends the chain here and skips steps 2 and 3.
                    if (entries.isNotEmpty()) entries else null
                }
                    .doOnComplete {
                        Timber.d("no remote config entry for keyset $keys")
                    }
            }
            // 2. filtering entries by "applicable" (android version, platform etc) and "not known yet" (by versioning)
            .flatMap { configEntries ->
                Maybe.fromCallable<List<RemoteConfigResponse.Entry>> {
                    val applicable = configEntries.filter {
                        // A booking_mode key can pass this filter but is dropped later, because
                        // createMessage has no branch for it.
                        isApplicable(it, appInfo, keysToLastVersions[it.key]) && it.value != null
                    }
                    if (applicable.isNotEmpty()) applicable else null
                }
            }
            // 3. extracting entries with correct values, empty result completes the Maybe
            .flatMap { configEntries ->
                Maybe.fromCallable<List<RemoteConfigMessage>> {
                    val messages = extractCorrectConfigMessages(configEntries)
                    // For example, if every applicable entry lacks the fields its message needs,
                    // the list is empty, null is returned and the Maybe completes without a value.
                    if (messages.isNotEmpty()) messages else null
                }
            }
    }

    /**
     * A value without mode is handed to throwInDebug with null as the fallback result, so outside
     * that helper's throwing case the caller gets null.
     */
    private fun createBookingModeMessage(value: RemoteConfigResponse.EntryValue?, key: String, version: Int): RemoteConfigMessage.BookingPaymentMode? {
        return if (value?.mode == null) {
            throwInDebug(RuntimeException("failed to extract value of remote config entry: $value"), null)
        } else {
            val messageType = extractMessageType(value.mode!!)
            RemoteConfigMessage.BookingPaymentMode(key, version, messageType)
        }
    }

    private fun createEmergencyMessage(value: RemoteConfigResponse.EntryValue?, key: String, version: Int): RemoteConfigMessage.Emergency? {
        // Only one of title and description is required, and the missing one becomes an empty
        // string. For example, title "A" with no description yields Emergency(key, version, "A",
        // "").
        return if (value?.title == null && value?.description == null) {
            throwInDebug(RuntimeException("failed to extract value of remote config entry: $value"), null)
        } else {
            RemoteConfigMessage.Emergency(key, version, value.title ?: "", value.description ?: "")
        }
    }

    private fun createUpdateMessage(value: RemoteConfigResponse.EntryValue?, key: String, version: Int): RemoteConfigMessage.Update? {
        // Unlike the emergency message, all three fields (mode, title and description) must be
        // present, so any single missing one leads to the throwInDebug path.
        return if (value?.mode == null || value?.title == null || value?.description == null) {
            throwInDebug(RuntimeException("failed to extract value of remote config entry: $value"), null)
        } else {
            val title = value.title!!
            val description = value.description!!
            val messageType = extractMessageType(value.mode!!)
            RemoteConfigMessage.Update(key, version, messageType, title, description)
        }
    }

    /**
     * Only message_fullscreen and update map to messages here, and any other key gives null, which
     * the caller skips. A missing version defaults to 0, the same as in getBookingPaymentMode.
     */
    private fun createMessage(entry: RemoteConfigResponse.Entry): RemoteConfigMessage? {
        val key = entry.key
        val version = entry.version ?: 0
        return when (key) {
            "message_fullscreen" -> createEmergencyMessage(entry.value, key, version)

            "update" -> createUpdateMessage(entry.value, key, version)

            else -> null
        }
    }

    /**
     * Keeps the input order and drops entries whose conversion returned null.
     */
    private fun extractCorrectConfigMessages(entries: List<RemoteConfigResponse.Entry>): List<RemoteConfigMessage> {
        val messages = mutableListOf<RemoteConfigMessage>()
        entries.forEach { entry ->
            val message = createMessage(entry)
            if (message != null) {
                messages.add(message)
            }
        }
        return messages
    }

    /**
     * The match is exact and case-sensitive, so "Forced" throws. Callers invoke this inside
     * Maybe.fromCallable, which turns the exception into onError.
     */
    private fun extractMessageType(modeString: String): RemoteConfigMessageType {
        return when (modeString) {
            "forced" -> RemoteConfigMessageType.ForceUpdate
            "optional" -> RemoteConfigMessageType.SoftUpdate
            "sync" -> RemoteConfigMessageType.SyncBooking
            "async" -> RemoteConfigMessageType.AsyncBooking
            else -> throw Exception("Unknown message type $modeString")
        }
    }

    private fun isApplicable(
        entry: RemoteConfigResponse.Entry,
        appInfo: AppInfo,
        lastKnownValueVersionCode: Int?
    ): Boolean {
        // Keys without a branch are rejected and logged. The last known version is forwarded only
        // for message_fullscreen, so booking mode and update entries are shown again however often
        // they were seen.
        return when (entry.key) {
            "booking_mode" -> isApplicableBookingModeMessage(entry, appInfo)

            "message_fullscreen" ->
                isApplicableFullScreenMessage(entry, appInfo, lastKnownValueVersionCode)

            "update" -> isApplicableUpdateMessage(entry, appInfo)

            else -> {
                Timber.d("Unknown message with key [${entry.key}]")
                false
            }
        }
    }

    // reason codes: 0 - platform, 1 - already consumed version, 2 - android_max, 3 - android_min

    // no config version check for booking mode
    private fun isApplicableBookingModeMessage(
        entry: RemoteConfigResponse.Entry,
        appInfo: AppInfo
    ): Boolean {
        // Each later check runs only after the earlier one passed, so the reason logged on failure
        // belongs to the first check that failed. The -1 passed at the start is the code left when
        // every check passes, and that value is never logged.
        val correctPlatform = platformIsCorrect(entry)
        var reason = ifFalse(correctPlatform, 0, -1)
        if (correctPlatform) {
            val correctAndroidMaxVersion = isMaxAndroidVersionCorrect(entry, appInfo)
            reason = ifFalse(correctAndroidMaxVersion, 2, reason)
            if (correctAndroidMaxVersion) {
                val correctAndroidMinVersion = isMinAndroidVersionCorrect(entry, appInfo)
                reason = ifFalse(correctAndroidMinVersion, 3, reason)
                if (correctAndroidMinVersion) {
                    Timber.d("remote config entry [${entry.key}] is applicable")
                    return true
                }
            }
        }
        // Reached for any failed check, so exactly one log line is written per rejected entry.
        Timber.d("remote config entry [${entry.key}] is not applicable: ${getLogReason(reason, appInfo, entry)}")
        return false
    }

    /**
     * Uses the same checks in the same order as isApplicableBookingModeMessage and takes no
     * version argument.
     */
    private fun isApplicableUpdateMessage(
        entry: RemoteConfigResponse.Entry,
        appInfo: AppInfo
    ): Boolean {
        val correctPlatform = platformIsCorrect(entry)
        var reason = ifFalse(correctPlatform, 0, -1)
        if (correctPlatform) {
            val correctAndroidMaxVersion = isMaxAndroidVersionCorrect(entry, appInfo)
            reason = ifFalse(correctAndroidMaxVersion, 2, reason)
            if (correctAndroidMaxVersion) {
                val correctAndroidMinVersion = isMinAndroidVersionCorrect(entry, appInfo)
                reason = ifFalse(correctAndroidMinVersion, 3, reason)
                if (correctAndroidMinVersion) {
                    Timber.d("remote config entry [${entry.key}] is applicable")
                    return true
                }
            }
        }
        Timber.d("remote config entry [${entry.key}] is not applicable: ${getLogReason(reason, appInfo, entry)}")
        return false
    }

    /**
     * Checks if this App should handle full screen message display: the platform has to match,
     * the entry version has to be new and the app version has to pass the android_min and android_max checks.
     */
    private fun isApplicableFullScreenMessage(
        entry: RemoteConfigResponse.Entry,
        appInfo: AppInfo,
        lastKnownValueVersionCode: Int?
    ): Boolean {
        val correctPlatform = platformIsCorrect(entry)
        var reason = ifFalse(correctPlatform, 0, -1)
        if (correctPlatform) {
            // The version check runs before the Android version checks. An entry the caller has
            // already consumed is therefore reported with reason 1, even if its min or max bounds
            // would also reject it.
            val newConfigVersion = isNewConfigVersion(entry, lastKnownValueVersionCode)
            reason = ifFalse(newConfigVersion, 1, reason)
            if (newConfigVersion) {
                val correctAndroidMaxVersion = isMaxAndroidVersionCorrect(entry, appInfo)
                reason = ifFalse(correctAndroidMaxVersion, 2, reason)
                if (correctAndroidMaxVersion) {
                    val correctAndroidMinVersion = isMinAndroidVersionCorrect(entry, appInfo)
                    reason = ifFalse(correctAndroidMinVersion, 3, reason)
                    if (correctAndroidMinVersion) {
                        Timber.d("remote config entry [${entry.key}] is applicable")
                        return true
                    }
                }
            }
        }
        Timber.d("remote config entry [${entry.key}] is not applicable: ${getLogReason(reason, appInfo, entry)}")
        return false
    }

    /**
     * Codes 0 to 3 produce readable text built from the entry and the app version code. Any other
     * value, including the -1 starting code, goes to throwInDebug with an empty string as the
     * fallback text.
     */
    private fun getLogReason(reason: Int, appInfo: AppInfo, entry: RemoteConfigResponse.Entry): String {
        return when (reason) {
            0 -> "entry platforms does not include 'android'"
            1 -> "entry version ${entry.version} has already been consumed by application"
            2 ->
                "entry android_max=${entry.android_max} and our version code is ${appInfo.appVersionCode} => skipping"

            3 ->
                "entry android_min=${entry.android_min} and our version code is ${appInfo.appVersionCode} => skipping"

            else -> throwInDebug(IllegalStateException("unknown reason $reason"), "")
        }
    }
}
