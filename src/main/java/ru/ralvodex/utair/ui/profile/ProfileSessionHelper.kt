/*
 * Wraps the profile endpoints of UtairService in Rx streams for sign-up, login, code confirmation,
 * logout and account deletion. Sign-up checks an in-memory set of phones so the sign-up request is
 * skipped for a phone already signed up through this instance, then logs in. Logout clears the
 * DefaultAuthSessionManager session even when the server call fails, while deletion clears it only
 * on success.
 */
package ru.ralvodex.utair.ui.profile

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import io.reactivex.Completable
import io.reactivex.Single
import ru.ralvodex.utair.network.models.ProfileLoginConfirmResponse
import ru.ralvodex.utair.network.models.ProfileLoginResponse
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.reportErrorAnalytics
import timber.log.Timber

class ProfileSessionHelper(kodein: Kodein) {

    /**
     * Phones that were signed up through this helper; sign-up is skipped for them.
     */
    private val signedUpUsersCache: MutableSet<String> by lazy { HashSet<String>() }

    private val utairService: UtairService = kodein.instance()
    private val sessionManager: DefaultAuthSessionManager = kodein.instance()
    private val analyticsService: AnalyticsService = kodein.instance()

    private var lastLoginPhoneOrEmail: String? = null
    private var lastSignUpPhoneNumber: String? = null

    fun profileSignUp(phone: String, timestamp: Long): Single<ProfileLoginResponse> {

        lastSignUpPhoneNumber = phone
        // The membership check runs at subscription, not at call time. A phone is added only after
        // its sign-up completes, so a failed sign-up is sent again on the next attempt. Login
        // starts only after sign-up completes or is skipped.
        return Single.fromCallable { phone in signedUpUsersCache }
                .flatMapCompletable { hasSignedUpBefore ->
                    if (hasSignedUpBefore) Completable.complete()
                    else utairService.profileSignUp(phone, timestamp)
                            .toCompletable()
                            .doOnComplete { signedUpUsersCache.add(phone) }
                }
                .andThen(utairService.profileLogin(phone))
    }

    fun profileLogin(login: String): Single<ProfileLoginResponse> {
        lastLoginPhoneOrEmail = login
        return utairService.profileLogin(login)
    }

    fun deleteProfile(): Completable {
        return utairService.deleteProfile()
                .doOnError { e ->
                    Timber.e("failed to delete account")
                    reportErrorAnalytics(e, analyticsService)
                }
                .doOnComplete {
                    // Runs only when deletion succeeds; on error the error reaches the subscriber
                    // and the session is kept.
                    sessionManager.clearSession()
                }
    }

    fun profileLoginConfirm(code: String, attemptId: String): Single<ProfileLoginConfirmResponse> {
        return utairService.profileLoginConfirm(code, attemptId)
    }

    fun profileLogout(): Completable {
        return utairService
                .profileLogout()
                .toCompletable()
                .doOnError { e ->
                    Timber.e("failed to logout normally, forcing logout by killing current session")
                    // The error is reported and then swallowed by onErrorComplete, so clearSession
                    // runs after both success and failure of the server logout.
                    reportErrorAnalytics(e, analyticsService)
                }
                .onErrorComplete()
                .andThen(Completable.fromAction { sessionManager.clearSession() })
    }

}
