// Stand-in for the backend's loyalty accounts (account/profile and its login, sign-up, edit,
// confirmation, logout and deletion; account/bonus/transactions; notification/subscription): accounts
// live in memory with the bank cards the card page kept, a code "sent" by SMS or e-mail is printed,
// and only that code confirms.
package ru.ralvodex.utair.standin

import java.util.Random

/** One loyalty account. [cardNo] is the status card number, which is also the user id. */
class Account(
    val cardNo: String,
    var phone: String?,
    var email: String? = null,
    var name: String? = null,
    var secondName: String? = null,
    var surname: String? = null,
    var gender: String? = null,
    var birthday: String? = null,
    var subscribe: Boolean = false,
    var avatar: String? = null,
    var level: String = "BASIC",
    var miles: Int = 0,
    var consentTime: Long? = null,
    /** Travel documents as the app sent them (type, number, expireDate, country, name, surname). */
    val documents: MutableList<Map<String, Any?>> = mutableListOf(),
    /** Miles transactions in the shape the app parses (description, transactionDate, type, amount...). */
    val transactions: MutableList<Map<String, Any?>> = mutableListOf(),
    /** Bank cards the card page kept for the account: cardId, maskedNo, isValid. */
    val cards: MutableList<Map<String, Any?>> = mutableListOf()
)

/** A code the stand-in "sent", with what it confirms. */
class SentCode(val code: String, val account: Account, val dataType: String?, val value: String?)

class Profiles(private val backend: StandInBackend) {

    val accounts: MutableList<Account> = mutableListOf()

    /** Every code "sent", oldest first. */
    val sentCodes: MutableList<SentCode> = mutableListOf()

    /** The push subscription of each status card: {pushToken, subscriptions, key, keyType} as sent. */
    val pushSubscriptions: MutableMap<String, Map<String, Any?>> = mutableMapOf()

    private val attempts = mutableMapOf<String, SentCode>()
    private val pending = mutableMapOf<Pair<String, String>, SentCode>()
    private val random = Random()
    private var issued = 0

    init {
        // {"login": phone, e-mail or card number}: a code goes to the account's phone or e-mail.
        backend.route("POST", "account/profile/login") { request ->
            val login = request.json()["login"] as? String ?: ""
            val account = find(login)
            if (account == null) {
                Reply.error(400, "KrrUserNotFound", "No account with this login")
            } else {
                issued++
                val attemptId = "attempt-$issued"
                val channel = if (login.contains('@')) "email" else "phone"
                attempts[attemptId] = send(account, null, if (channel == "email") account.email else account.phone)
                Reply.ok(mapOf("attemptId" to attemptId, "channel" to channel))
            }
        }
        // {"code", "attemptId"}: the right code signs the session's user in.
        backend.route("POST", "account/profile/login/confirm") { request ->
            val params = request.json()
            val attempt = attempts[params["attemptId"] as? String]
            if (attempt == null || attempt.code != params["code"]) {
                Reply.error(400, "KrrInvalidConfirmCredentials", "Wrong code")
            } else {
                attempts.remove(params["attemptId"])
                request.session!!.userId = attempt.account.cardNo
                Reply.ok(mapOf("success" to true, "id" to attempt.account.cardNo))
            }
        }
        backend.route("POST", "account/profile/logout") { request ->
            request.session!!.userId = null
            Reply.ok(emptyMap<String, Any>())
        }
        // Sign-up: {"login": phone, "confirmationGDPRDate": consent time}; a login follows.
        backend.route("POST", "account/profile") { request ->
            val params = request.json()
            val phone = normalPhone(params["login"] as? String ?: "")
            if (accounts.any { it.phone == phone }) {
                Reply.error(400, "JMPRegistrationRestricted", "This phone is already registered")
            } else {
                add(Account(nextCardNo(), phone,
                        consentTime = ((params["confirmationGDPRDate"] ?: params["clientId"]) as? Number)?.toLong()))
                Reply.ok(emptyMap<String, Any>())
            }
        }
        backend.route("GET", "account/profile") { request -> withAccount(request) { Reply.ok(profileJson(it)) } }
        backend.route("PUT", "account/profile") { request -> withAccount(request) { edit(it, request.json()) } }
        // {"code", "dataType": "phone"|"email"}: applies the change the code was sent for.
        backend.route("PUT", "account/profile/confirmation") { request ->
            withAccount(request) { account ->
                val params = request.json()
                val dataType = (params["dataType"] ?: params["addressType"]) as? String ?: ""
                val sent = pending[account.cardNo to dataType]
                if (sent == null || sent.code != (params["code"] ?: params["confirmationCode"])) {
                    Reply.error(400, "KrrInvalidConfirmCredentials", "Wrong code")
                } else {
                    pending.remove(account.cardNo to dataType)
                    if (dataType == "phone") account.phone = sent.value else account.email = sent.value
                    Reply.ok(emptyMap<String, Any>())
                }
            }
        }
        backend.route("DELETE", "account/profile") { request ->
            withAccount(request) { account ->
                accounts.remove(account)
                request.session!!.userId = null
                Reply.ok(emptyMap<String, Any>())
            }
        }
        backend.route("GET", "account/bonus/transactions") { request ->
            withAccount(request) { Reply.ok(mapOf("list" to it.transactions)) }
        }
        // Not guarded: the device's push token for the account its status card number names.
        backend.route("POST", "notification/subscription", guarded = false) { request ->
            val params = request.json()
            val account = byCardNo(params["key"] as? String)
            if (account == null) {
                Reply.error(400, "KrrUserNotFound", "No account with this status card")
            } else {
                pushSubscriptions[account.cardNo] = params
                Reply.ok(emptyMap<String, Any>())
            }
        }
    }

    fun add(account: Account): Account {
        accounts += account
        return account
    }

    /** The account a phone (in any spacing), an e-mail or a status card number names. */
    fun find(login: String): Account? {
        val phone = normalPhone(login)
        return accounts.firstOrNull {
            it.cardNo == login.trim() || it.phone == phone || it.email.equals(login.trim(), ignoreCase = true)
        }
    }

    fun byCardNo(cardNo: String?): Account? = accounts.firstOrNull { it.cardNo == cardNo }

    /** Card numbers given so far: a deleted account's number is not given again. */
    private var cardsIssued = 0

    fun nextCardNo(): String = (1000000000L + cardsIssued++ * 7 + random.nextInt(7)).toString()

    private fun normalPhone(text: String): String {
        val digits = text.filter { it.isDigit() }
        return if (digits.length == 11 && digits.startsWith("8")) "+7" + digits.drop(1) else "+$digits"
    }

    private fun send(account: Account, dataType: String?, value: String?): SentCode {
        val sent = SentCode((1000 + random.nextInt(9000)).toString(), account, dataType, value)
        sentCodes += sent
        if (backend.log) println("stand-in: code ${sent.code} sent to $value")
        return sent
    }

    private fun withAccount(request: Request, answer: (Account) -> Reply): Reply {
        val account = byCardNo(request.session?.userId)
                ?: return Reply.error(403, "UserNotAuthorized", "Please sign in")
        return answer(account)
    }

    /** Applies the groups the app sent; a new phone or e-mail waits for its code. */
    @Suppress("UNCHECKED_CAST")
    private fun edit(account: Account, params: Map<String, Any?>): Reply {
        (params["birthday"] ?: params["birthDate"])?.let { account.birthday = it as String }
        params["gender"]?.let { account.gender = it as String }
        ((params["subscribe"] ?: params["isSubscribed"] ?: params["subscribeToEmail"]) as? Boolean)?.let { account.subscribe = it }
        ((params["avatar"] ?: params["avatarBase64"] ?: params["base64Avatar"]) as? String)?.let { account.avatar = it }
        (params["initials"] as? Map<String, Any?>)?.let { initials ->
            val original = initials["original"] as? Map<String, Any?> ?: initials
            account.name = (original["name"] ?: original["firstName"]) as String?
            account.secondName = (original["secondName"] ?: original["middleName"]) as String?
            account.surname = (original["surname"] ?: original["lastName"]) as String?
        }
        (params["documents"] as? List<Map<String, Any?>>)?.let { documents ->
            account.documents.clear()
            // Deleting the last document sends its type alone.
            account.documents += documents.filter { it["number"] != null }
        }
        (params["phone"] as? String)?.let { pending[account.cardNo to "phone"] = send(account, "phone", normalPhone(it)) }
        (params["email"] as? String)?.let { pending[account.cardNo to "email"] = send(account, "email", it) }
        return Reply.ok(emptyMap<String, Any>())
    }

    private fun profileJson(account: Account): Map<String, Any?> {
        // The news opt-in allows every channel; a channel is verified once its contact is known.
        fun channel(contact: String?) = mapOf("allowed" to account.subscribe, "verified" to (contact != null))
        return mapOf(
                "bonusData" to mapOf("level" to account.level, "redemption" to account.miles, "qualifying" to 0,
                        "household" to 0, "levelExpire" to "2031-01-01T00:00:00"),
                "profileData" to mapOf(
                        "status" to mapOf("id" to account.cardNo, "cardNo" to account.cardNo, "accNo" to "A${account.cardNo}"),
                        "gender" to account.gender,
                        "phone" to account.phone,
                        "email" to account.email,
                        "birthday" to account.birthday,
                        "avatar_url" to account.avatar?.let { "${backend.baseUrl}/v8/account/avatar/${account.cardNo}.jpg" },
                        "initials" to mapOf(
                                "original" to mapOf("name" to account.name, "secondName" to account.secondName, "surname" to account.surname),
                                "international" to mapOf("name" to account.name?.uppercase(), "secondName" to null,
                                        "surname" to account.surname?.uppercase())),
                        "language" to "ru",
                        "birthdayIsEditable" to true,
                        "initialsIsEditable" to true,
                        "channels" to mapOf("phone" to channel(account.phone), "post" to channel(null),
                                "email" to channel(account.email), "sms" to channel(account.phone)),
                        "documents" to account.documents.map { it + mapOf("countryName" to it["country"]) },
                        "cards" to account.cards))
    }
}
