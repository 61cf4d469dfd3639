/*
 * Profile helpers used around the profile screens: cache-age checks, status card mapping,
 * navigation, matching a name and birth date against the stored profile, and building clickable
 * consent text. The Rx helpers read only the first value from `RxUserProfile.changes()` and
 * `documentChanges()`; they do not keep listening. `getBasicProfile` is what `getFullProfile`
 * builds on, while `matches` repeats the same profile-read chain inline. `profileMatches` is a
 * plain function, so the comparison rules can be called without Rx.
 */
package ru.ralvodex.utair.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View

import com.gojuno.koptional.rxjava2.filterSome

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.models.profile.StatusCardInfo
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.domain.models.profile.statusLevelFromString
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.network.models.ProfileEditParams
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.profile.models.FullUserProfile
import ru.ralvodex.utair.ui.util.isRussianForeignPassport

import timber.log.Timber

fun Throwable.getCodeCheckAnalyticsErrorKey(): String =
    when (this) {
        is ServerError -> key
        else -> "undefined"
    }

/**
 * `toMinutes()` drops partial minutes, so 60m59s since `updatedAt` is still fresh and 61 minutes
 * is obsolete.
 */
fun UserProfile.isCacheObsolete(): Boolean =
    Duration.between(updatedAt, LocalDateTime.now()).toMinutes() > 60L

/**
 * Resets profile cache.
 * This function updates the time for obsolete records to two hours ago.
 */
fun RxUserProfile.resetCache() {
    // 120 minutes is past the 60-minute limit in `isCacheObsolete`, so the next check reports
    // obsolete; the write is fire-and-forget, and failures are only logged.
    setUpdatedAt(LocalDateTime.now().minusMinutes(120L))
        .subscribe({}, { Timber.e(it, "failed to reset cache") })
}

fun UserProfile.getStatusCardInfo(): StatusCardInfo {
    val level = statusLevelFromString(bonusLevel)
    // Missing bonus counts become 0, so the card always has numbers to show.
    return StatusCardInfo(
        level,
        bonusRedemption ?: 0,
        bonusHousehold ?: 0,
        bonusQualifying ?: 0,
        statusCardExpireDate,
        statusCardNumber
    )
}


/**
 * The `when` is used as a value, so adding a `StatusCardLevel` fails to compile until it gets a
 * drawable here.
 */
fun StatusCardLevel.getSmallIconRes(): Int = when (this) {
    StatusCardLevel.Basic -> R.drawable.bg_status_card_basic_round
    StatusCardLevel.Bronze -> R.drawable.bg_status_card_bronze_round
    StatusCardLevel.Silver -> R.drawable.bg_status_card_silver_round
    StatusCardLevel.Gold -> R.drawable.bg_status_card_gold_round
}

fun UserDocument.toRequestParam(): ProfileEditParams.Document =
    ProfileEditParams.Document(
        type,
        number,
        expireDate,
        countryCode,
        firstName,
        lastName
    )

fun routeToMainAppScreen(context: Context) {
    // The class is looked up by name at runtime, so renaming or moving it throws
    // `ClassNotFoundException` here, not at compile time.
    val mainActivityClass = Class.forName("ru.ralvodex.utair.ui.main.MainActivity")
    val intentToMainActivity = Intent(context, mainActivityClass)
    // `NEW_TASK` lets this start from a non-Activity `Context`; `CLEAR_TOP` reuses an existing
    // main screen and drops what is above it.
    intentToMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    context.startActivity(intentToMainActivity)
}

fun routeToProfileScreenAfterLogin(currentActivity: Activity) {
    val intent = Intent(currentActivity, ProfileViewFlowActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // The current activity is finished so it is not left in the back stack under the profile
    // screen.
    currentActivity.finish()
    currentActivity.startActivity(intent)
}

/**
 * Only the first `changes()` value is used; if it holds no profile, the Maybe is empty and
 * `toSingle(false)` yields false instead of an error.
 */
fun RxUserProfile.matches(firstName: String, lastName: String, birthDate: LocalDate?): Single<Boolean> =
    changes().take(1)
        .filterSome()
        .firstElement()
        .zipWith(documentChanges().firstElement(), BiFunction { profile: UserProfile, documents: List<UserDocument> ->
            profileMatches(profile, documents, firstName, lastName, birthDate)
        })
        .toSingle(false)

/**
 * Checks run in order: the birth date must match exactly (null equals null), then the profile's
 * native names, then its Latin names, then the Russian foreign passport. Names are compared in
 * upper case with the default locale. Example: input "ivan"/"petrov" matches a profile with
 * "Ivan"/"Petrov".
 */
fun profileMatches(
    profile: UserProfile,
    documents: List<UserDocument>,
    firstName: String,
    lastName: String,
    date: LocalDate?
): Boolean {
    // Находим загранпаспорт РФ
    val russianDocument = documents.find {
        isRussianForeignPassport(it.type)
    }
    // Приводим все в верхнему регистру для сравнения
    val firstNameUpper = firstName.toUpperCase()
    val lastNameUpper = lastName.toUpperCase()

    // Если дата рождения не совпадает, то отказываем в сработке
    if (profile.birthday != date) return false
    // Если в профиле совпадают и имя и фамилия, то все прошло
    if (profile.firstName?.toUpperCase() == firstNameUpper && profile.lastName?.toUpperCase() == lastNameUpper) return true
    // Дальше проверим латинские имя и фамилию из профиля
    if (profile.firstNameEn?.toUpperCase() == firstNameUpper && profile.lastNameEn?.toUpperCase() == lastNameUpper) return true

    // Если загранпаспорт не найден, то отказываем в сработке
    russianDocument ?: return false

    // Если документ и профиль не имеют совпадения, отказать в сработке
    if (russianDocument.firstName?.toUpperCase() != firstNameUpper) return false
    // Both passport names must be present and equal; a null name on the document never equals the
    // non-null upper-cased input.
    if (russianDocument.lastName?.toUpperCase() != lastNameUpper) return false
    // Имя и фамилия совпали с загранпаспортом
    return true
}

/**
 * Empty when there is no profile, because zipWith on a Maybe emits only when both sides emit.
 */
fun RxUserProfile.getFullProfile(): Maybe<FullUserProfile> =
    getBasicProfile()
        .zipWith(
            documentChanges().firstElement(),
            BiFunction { profile: UserProfile, documents: List<UserDocument> ->
                FullUserProfile(profile, documents)
            }
        )

fun RxUserProfile.getBasicProfile(): Maybe<UserProfile> =
    changes().take(1)
        .filterSome()
        .firstElement()

/**
 * For each entry, only the first occurrence of the key text in `fullText` becomes clickable, and
 * clicking passes the entry's value to `onLinkClicked`. Keys that are empty or not found are
 * skipped.
 */
fun getConsensusMessage(
    fullText: String,
    linkStyleParts: Map<String, String>,
    onLinkClicked: (String) -> Unit
): CharSequence {
    val fullTextSpannable = SpannableString(fullText)
    linkStyleParts.forEach { (textToTransform, link) ->
        val fragmentHashtag = textToTransform
        // The single-item list only serves to skip empty keys; `indexOf("")` would return 0.
        listOf(fragmentHashtag)
            .filter { it.isNotEmpty() }
            .forEach { hashTag ->
                val firstChar = fullTextSpannable.indexOf(hashTag)
                if (firstChar != -1) {
                    // Example: "Accept terms" with key "terms" gives start 7 and end 12, the end
                    // being exclusive.
                    val lastChar = firstChar + hashTag.length
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(view: View) = onLinkClicked(link)
                    }

                    fullTextSpannable.setSpan(
                        clickableSpan,
                        firstChar,
                        lastChar,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
    }
    return fullTextSpannable
}
