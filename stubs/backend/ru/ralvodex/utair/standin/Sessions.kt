// Stand-in for the backend's API sessions (sessions/guest, sessions/refresh and the token check
// on every guarded call): tokens live in memory; a session can be marked expired to make the app
// refresh it.
package ru.ralvodex.utair.standin

/** A session the stand-in issued. [userId] is set once its user has signed in. */
class Session(
    val token: String,
    val refreshToken: String,
    val udid: String?,
    val lang: String?,
    var userId: String? = null,
    var expired: Boolean = false
)

class Sessions(backend: StandInBackend) {

    private val byToken = mutableMapOf<String, Session>()
    private var issued = 0

    init {
        // The app sends its AppInfo, platform and language and gets a fresh guest session.
        backend.route("POST", "sessions/guest", guarded = false) { request ->
            val params = request.json()
            tokenReply(issue(params["udid"] as? String, params["lang"] as? String, null))
        }
        // Form field refresh_token: the old session is replaced by a new one for the same user.
        backend.route("POST", "sessions/refresh", guarded = false) { request ->
            val refreshToken = request.form()["refresh_token"]
            val old = byToken.values.firstOrNull { it.refreshToken == refreshToken }
            if (old == null) {
                Reply.error(401, "InvalidRefreshToken", "The session has ended, please sign in again")
            } else {
                byToken.remove(old.token)
                tokenReply(issue(old.udid, old.lang, old.userId))
            }
        }
    }

    fun find(token: String?): Session? = token?.let { byToken[it] }

    /** All sessions issued and still valid or expired, oldest first. */
    val all: List<Session>
        get() = byToken.values.toList()

    /** Marks every current session expired: its next guarded call answers AuthTokenExpired. */
    fun expireAll() = byToken.values.forEach { it.expired = true }

    /**
     * The answer a guarded call gets when its token does not pass, or null when it does: no or an
     * unknown token gives InvalidAuthToken (the app then gets a new guest session), an expired one
     * AuthTokenExpired (the app refreshes it).
     */
    internal fun guard(token: String?): Reply? {
        val session = find(token) ?: return Reply.error(401, "InvalidAuthToken", "The session is not valid")
        return if (session.expired) Reply.error(401, "AuthTokenExpired", "The session has expired") else null
    }

    private fun issue(udid: String?, lang: String?, userId: String?): Session {
        issued++
        val session = Session("token-$issued", "refresh-$issued", udid, lang, userId)
        byToken[session.token] = session
        return session
    }

    private fun tokenReply(session: Session) = Reply.ok(mapOf("token" to session.token, "refresh_token" to session.refreshToken))
}
