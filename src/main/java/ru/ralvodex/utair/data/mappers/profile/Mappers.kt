package ru.ralvodex.utair.data.mappers.profile

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.data.db.models.profile.MilesTransactionDbModel
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.data.mappers.ModelMapException
import ru.ralvodex.utair.domain.models.profile.MilesTransaction
import ru.ralvodex.utair.network.models.ProfileGetResponse
import ru.ralvodex.utair.network.models.ProfileMileTransaction

/**
 * updateTimestamp is the local clock at mapping time, with no zone. Missing initials, status,
 * address or channels sections give null columns rather than an error. profileData and bonusData
 * themselves are read without null checks.
 */
internal fun ProfileGetResponse.toProfileDatabaseModel() = UserProfile(
    userId = userId,
    updateTimestamp = LocalDateTime.now(),
    name = profileData.initials.original?.name,
    surname = profileData.initials.original?.surname,
    secondName = profileData.initials.original?.secondName,
    enName = profileData.initials.international?.name,
    enSurname = profileData.initials.international?.surname,
    enSecondName = profileData.initials.international?.secondName,
    avatarUrl = profileData.avatar_url,
    birthDate = profileData.birthday?.toLocalDate(),
    lang = profileData.language,
    email = profileData.email,
    phone = profileData.phone,
    gender = profileData.gender,
    isBirthdayEditable = profileData.birthdayIsEditable,
    isInitialsEditable = profileData.initialsIsEditable,
    statusId = profileData.status?.id,
    cardNo = profileData.status?.cardNo,
    accountNo = profileData.status?.accNo,
    address = profileData.address?.address,
    country = profileData.address?.country,
    city = profileData.address?.city,
    zip = profileData.address?.zipCode,
    level = bonusData.level,
    redemptionTotal = bonusData.redemption,
    qualifyingTotal = bonusData.qualifying,
    householdTotal = bonusData.household,
    isPhoneAllowed = profileData.channels?.phone?.allowed,
    isPhoneVerified = profileData.channels?.phone?.verified,
    isPostAllowed = profileData.channels?.post?.allowed,
    isPostVerified = profileData.channels?.post?.verified,
    isSmsAllowed = profileData.channels?.sms?.allowed,
    isSmsVerified = profileData.channels?.sms?.verified,
    isEmailAllowed = profileData.channels?.email?.allowed,
    isEmailVerified = profileData.channels?.email?.verified,
    levelExpire = bonusData.levelExpire
)

/**
 * This is stamped with the same kind of local mapping time as the profile, so both can be compared
 * for freshness.
 */
internal fun ProfileGetResponse.Document.toDatabaseModel(userId: String) = UserDocument(
    userId = userId,
    updateTimestamp = LocalDateTime.now(),
    number = number,
    type = type,
    name = name,
    surname = surname,
    country = country,
    countryName = countryName,
    expire = expireDate
)

internal fun MilesTransactionDbModel.toDomainModel(): MilesTransaction =
    MilesTransaction(
        comment = description ?: "",
        fromPlacePointCode = departurePointCode,
        toPlacePointCode = arrivalPointCode,
        dateTime = when {
            // A date is produced only when both the local date-time and the offset are stored. If
            // either one is missing, dateTime is null. The offset was saved from an Int number of
            // seconds, so toInt() cannot lose anything here.
            this.transactionDate != null && this.transactionDateOffsetSeconds != null ->
                ZonedDateTime.of(this.transactionDate,
                    ZoneOffset.ofTotalSeconds(this.transactionDateOffsetSeconds!!.toInt()))
            else -> null
        },
        type = toDomainMilesTypeModel(this.type),
        miles = this.amount.toInt()
    )

/**
 * The plus and minus variants collapse into one type, so the type does not record the transfer's
 * direction. Any unrecognised string maps to Unknown.
 */
private fun toDomainMilesTypeModel(type: String): MilesTransaction.Type {
    return when (type) {
        "inter_transfer_plus" -> MilesTransaction.Type.InternalTransfer
        "inter_transfer_minus" -> MilesTransaction.Type.InternalTransfer

        "transfer_plus" -> MilesTransaction.Type.MileTransfer
        "transfer_minus" -> MilesTransaction.Type.MileTransfer

        "air_redemption" -> MilesTransaction.Type.Tickets
        "online_air_redemption" -> MilesTransaction.Type.Tickets

        "no_airline" -> MilesTransaction.Type.NonAirlineServices
        "airline" -> MilesTransaction.Type.AirlineServices
        "inherit_plus" -> MilesTransaction.Type.AccountInherit
        "inherit_minus" -> MilesTransaction.Type.AccountInherit

        "expire" -> MilesTransaction.Type.MilesExpiration
        "cancel_redemption" -> MilesTransaction.Type.VoucherWithdrawCancellation

        "flight" -> MilesTransaction.Type.Flight

        "upgrade" -> MilesTransaction.Type.ClassUpgrade
        "fee" -> MilesTransaction.Type.TransactionFee

        "event" -> MilesTransaction.Type.Event
        "merge_plus" -> MilesTransaction.Type.AccountMerge
        "merge_minus" -> MilesTransaction.Type.AccountMerge

        "vouch_redemption" -> MilesTransaction.Type.VoucherWithdraw
        "cancel_transaction" -> MilesTransaction.Type.TransactionCancellation

        "correct_transaction" -> MilesTransaction.Type.TransactionCorrection
        "no_air_redemption" -> MilesTransaction.Type.MilesConversion
        "purchase" -> MilesTransaction.Type.MilesPurchase
        "adjustment" -> MilesTransaction.Type.ManualAdjustment
        "balance_migration" -> MilesTransaction.Type.BalanceMigration

        else -> MilesTransaction.Type.Unknown
    }
}

// Transactions without a type are skipped (and reported in debug builds)
internal fun ProfileMileTransaction.toDatabaseModel(userId: String): MilesTransactionDbModel? {
    return MilesTransactionDbModel(
        userId = userId,
        description = description,
        departurePointCode = departurePoint,
        arrivalPointCode = arrivalPoint,
        transactionDate = transactionDate?.toLocalDateTime(),
        transactionDateOffsetSeconds = transactionDate?.offset?.totalSeconds?.toLong(),
        type = type ?: throwInDebug(ModelMapException("transaction has null type")) ?: return null,
        amount = amount?.toInt()?.toLong() ?: 0L
    )
}
