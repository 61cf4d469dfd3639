/*
 * Keeps a guest token pair and the logged-in user id in app settings, fetches or refreshes the
 * token through a pluggable provider, and retries requests whose auth fails. Requests go through
 * sessionExpirationGuard: it makes sure a token exists, runs the request, and on auth errors
 * refreshes or replaces the token and runs the request once more. All of this happens under a lock
 * that lets only one guarded request run at a time. Changes to the user id are pushed to
 * registered listeners.
 */
package ru.ralvodex.utair.network.session

import com.gojuno.koptional.toOptional

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.network.models.AuthToken

import timber.log.Timber

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Settings keys; the token and refresh token are always written and removed together as a pair.
 */
private const val SETTING_TOKEN = "guest_token"
private const val SETTING_REFRESH_TOKEN = "guest_refresh_token"
private const val SETTING_USER_ID = "logged_in_user_id"

class DefaultAuthSessionManager(
  private val appInfo: AppInfo,
  private val settingsStorage: AppSettingsStorage
) {

  data class SessionAuthParams(val appInfo: AppInfo)

  /**
   * This is read on each token request, not captured, so it can be set after construction; until
   * then every token request fails, which also clears the session.
   */
  var guestTokenProviderFactory: (SessionAuthParams, String?) -> Single<AuthToken> = { _, _ ->
    Single.error(RuntimeException("no guest token provider set"))
  }
  /**
   * The sentinel differs from null, so the first clear after startup still notifies listeners.
   */
  private var lastDispatchedUserId: String? = "no_dispatch"
  private val loginChangeListeners = ArrayList<(String?) -> Unit>()

  fun addLoggedInUserIdChangeListener(listener: (String?) -> Unit) {
    loginChangeListeners.add(listener)
  }

  /**
   * These are built once and reused; fromCallable reads settings on each subscription, so each use
   * sees the current stored token.
   */
  private val ensureAuthTokenExistsSingle = createEnsureAuthTokenExistsSingle()
  private val refreshAuthTokenSingle = createRefreshAuthTokenSingle()
  /**
   * Emits whether a guarded request holds the lock; the behaviour subject replays its last value
   * to each new waiter, and toSerialized lets onNext be called from different threads.
   */
  private val requestInProgressSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()
  /**
   * Compare-and-set flag that picks which waiter actually takes the lock when several see false at
   * once.
   */
  private val lockHeld = AtomicBoolean(false)

  fun getSessionToken():  AuthToken? {
    val token = settingsStorage.getValue(SETTING_TOKEN)
    val refreshToken = settingsStorage.getValue(SETTING_REFRESH_TOKEN)
    // Both parts must be non-empty; a token saved without its refresh token, for example, counts
    // as no session.
    return if (!token.isNullOrEmpty() && !refreshToken.isNullOrEmpty()) {
      AuthToken(token!!, refreshToken!!)
    } else {
      null
    }
  }

  fun clearSession() {
    clearSessionToken()
    clearLoggedInUserId()
  }

  fun setLoggedInUserId(userId: String) {
    settingsStorage.saveValue(SETTING_USER_ID, userId)
    dispatchChangeToListeners(userId)
  }

  fun getLoggedInUserId(): String? {
    return settingsStorage.getValue(SETTING_USER_ID)
  }

  private fun clearLoggedInUserId() {
    settingsStorage.removeValue(SETTING_USER_ID)
    dispatchChangeToListeners(null)
  }

  private fun dispatchChangeToListeners(newUserId: String?) {
    // Duplicate values are dropped: calling setLoggedInUserId("42") twice notifies listeners only
    // once.
    if (lastDispatchedUserId != newUserId) {
      loginChangeListeners.forEach { it.invoke(newUserId) }
      lastDispatchedUserId = newUserId
    }
  }

  /**
   * Fails with IllegalArgumentException when no session is stored; otherwise it trades the stored
   * refresh token for a new pair.
   */
  private fun createRefreshAuthTokenSingle() =
      Single.fromCallable { getSessionToken() ?: throw IllegalArgumentException("null refresh token while refreshing") }
      .flatMap { requestNewAuthToken(it.refresh_token) }

  private fun createEnsureAuthTokenExistsSingle() =
      Single.fromCallable { getSessionToken().toOptional() }
      .flatMap {  currentToken ->
        val currentAuthToken: AuthToken? = currentToken.toNullable()
        // Passing null as the refresh token asks the provider for a brand new guest token.
        if (currentAuthToken == null) {
          Timber.e("no authorization token available, authorizing on server")
          requestNewAuthToken(null)
        } else {
          Single.just(currentAuthToken)
        }
      }

  /**
   * A new token is saved before downstream sees it; any failure wipes both the token and the user
   * id, so the next ensure call starts from scratch.
   */
  private fun requestNewAuthToken(refreshToken: String?) =
      guestTokenProviderFactory
          .invoke(SessionAuthParams(appInfo), refreshToken)
          .doOnSuccess { token ->
            saveGuestSessionToken(token)
          }
          .doOnError {
            Timber.e("failed to request/refresh auth token, clearing user session, will need to repeat auth")
            clearSession()
          }

  private fun saveGuestSessionToken(token: AuthToken) {
    settingsStorage.saveValue(SETTING_TOKEN, token.token)
    settingsStorage.saveValue(SETTING_REFRESH_TOKEN, token.refresh_token)
  }

  private fun clearSessionToken() {
    settingsStorage.removeValue(SETTING_TOKEN)
    settingsStorage.removeValue(SETTING_REFRESH_TOKEN)
  }

  // waits until no other guarded request is in progress, holds the lock while this one runs
  private fun <T> Single<T>.applyAuthLockLifecycle(): Single<T> = Single.defer {
    // This flag is per subscription, so only the subscriber that won the compare-and-set releases
    // the lock in doFinally.
    val acquired = AtomicBoolean(false)
    requestInProgressSubject
      .filter { anotherInProgress ->
        if (anotherInProgress) {
          Timber.d("another request is currently in progress, waiting for it to finish")
        } else {
          Timber.d("request in progress has finished, continuing")
        }
        // A false value alone is not enough; the compare-and-set picks one winner, and the losers
        // keep waiting for the next emission.
        !anotherInProgress && lockHeld.compareAndSet(false, true).also { if (it) acquired.set(true) }
      }
      .firstOrError()
      .doOnSuccess {
        // Tells other waiters that the lock is taken before the wrapped request starts.
        requestInProgressSubject.onNext(true)
      }
      .flatMap {
        this
      }
      .doFinally {
        // Runs on success, error and disposal, so a lock held by this request is always released.
        if (acquired.get()) {
          Timber.d("request finished, releasing lock")
          lockHeld.set(false)
          requestInProgressSubject.onNext(false)
        }
      }
  }

  /**
   * On the retry paths source runs a second time, so it must be safe to resubscribe; an error from
   * the retried run is not caught again and reaches the caller.
   */
  fun <T: Any> sessionExpirationGuard(): SingleTransformer<T, T> = SingleTransformer { source ->
    ensureAuthTokenExistsSingle
        .flatMap {
          // first try executing the request, capturing it's errors
          var promise = source
          promise
        }
        .onErrorResumeNext(Function<Throwable, SingleSource<out T>> {
          // Errors from the initial token fetch land here too, not only errors from source.
          when (it) {
            is ServerError.AuthTokenExpired -> {
              // if token is expired, try refreshing token and retrying request again
              Timber.e("authorization token expired, trying to refresh")
              // Example: source fails with AuthTokenExpired, the stored refresh token is traded
              // for a new pair, then source runs again with the new token.
              var promise = refreshAuthTokenSingle
                  .flatMap {
                    source
                  }
              promise
            }
            is ServerError.InvalidAuthToken, is ServerError.InvalidRefreshToken -> {
              // clearing the token and requesting new authorization token
              Timber.e("authorization token is invalid, clearing it, requesting a completely new token")
              // Clearing first makes ensureAuthTokenExistsSingle find no token, so it requests a
              // fresh one with a null refresh token.
              var promise = Completable.fromAction {
                clearSession()
              }
                  .andThen(ensureAuthTokenExistsSingle)
                  .flatMap {
                    source
                  }
              promise
            }
            else -> Single.error<T>(it)
          }
        })
        .applyAuthLockLifecycle()
  }


}
