/*
 * Turns profile data from the network response into database rows, and turns stored mile
 * transactions back into domain objects. A profile response becomes one UserProfile row, and each
 * document becomes a UserDocument tied to the userId passed in. Each mile transaction becomes a
 * MilesTransactionDbModel that stores its local date-time and zone offset in separate columns.
 * Reading a stored transaction rebuilds the zoned date from those two columns and maps the raw
 * type string to a MilesTransaction.Type. Profile and document rows get updatedAt from the local
 * clock at the moment of mapping.
 */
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
 * updatedAt is the local clock at mapping time, with no zone. Missing initials, status,
 * address or channels sections give null columns rather than an error. profileData and bonusData
 * themselves are read without null checks.
 */
internal fun ProfileGetResponse.toProfileDatabaseModel() = UserProfile(
    id = userId,
    updatedAt = LocalDateTime.now(),
    firstName = profileData.initials?.original?.name,
    lastName = profileData.initials?.original?.surname,
    middleName = profileData.initials?.original?.secondName,
    firstNameEn = profileData.initials?.international?.name,
    lastNameEn = profileData.initials?.international?.surname,
    middleNameEn = profileData.initials?.international?.secondName,
    avatarUrl = profileData.avatar_url,
    birthday = profileData.birthday?.toLocalDate(),
    language = profileData.language,
    email = profileData.email,
    phone = profileData.phone,
    gender = profileData.gender,
    isBirthdayEditable = profileData.birthdayIsEditable,
    isInitialsEditable = profileData.initialsIsEditable,
    statusCardId = profileData.status?.id,
    statusCardNumber = profileData.status?.cardNo,
    statusCardAccNumber = profileData.status?.accNo,
    address = profileData.address?.address,
    country = profileData.address?.country,
    city = profileData.address?.city,
    zipCode = profileData.address?.zipCode,
    bonusLevel = bonusData!!.level,
    bonusRedemption = bonusData!!.redemption,
    bonusQualifying = bonusData!!.qualifying,
    bonusHousehold = bonusData!!.household,
    channelPhoneAllowed = profileData.channels?.phone?.allowed,
    channelPhoneVerified = profileData.channels?.phone?.verified,
    channelPostAllowed = profileData.channels?.post?.allowed,
    channelPostVerified = profileData.channels?.post?.verified,
    channelSmsAllowed = profileData.channels?.sms?.allowed,
    channelSmsVerified = profileData.channels?.sms?.verified,
    channelEmailAllowed = profileData.channels?.email?.allowed,
    channelEmailVerified = profileData.channels?.email?.verified,
    statusCardExpireDate = bonusData!!.levelExpire
)

/**
 * Number and type are required: if either is missing, ModelMapException is thrown and no row is
 * built. Names, country code and name, and expiry date are copied as they are, including nulls.
 * The row's userId comes from the caller.
 */
internal fun ProfileGetResponse.Document.toDatabaseModel(userId: String) = UserDocument(
    userId = userId,
    updatedAt = LocalDateTime.now(),
    number = number ?: throw ModelMapException("document has null number"),
    type = type ?: throw ModelMapException("document has null type"),
    firstName = name,
    lastName = surname,
    countryCode = country,
    countryName = countryName,
    expireDate = expireDate
)

/**
 * A missing description becomes an empty string, while point codes stay nullable. The write path
 * below stores amount after passing it through toInt(), so for those rows toInt() here returns the
 * same value.
 */
internal fun MilesTransactionDbModel.toDomainModel(): MilesTransaction =
    MilesTransaction(
        description = description ?: "",
        departurePointCode = departurePointCode,
        arrivalPointCode = arrivalPointCode,
        transactionDate = when {
            // A date is produced only when both the local date-time and the offset are stored. If
            // either one is missing, transactionDate is null. The offset was saved from an Int number of
            // seconds, so toInt() cannot lose anything here.
            this.transactionDate != null && this.transactionDateOffsetSeconds != null ->
                ZonedDateTime.of(this.transactionDate,
                    ZoneOffset.ofTotalSeconds(this.transactionDateOffsetSeconds!!.toInt()))
            else -> null
        },
        type = toDomainMilesTypeModel(this.type),
        amount = this.amount.toInt()
    )

/**
 * Several server codes map to one type and lose their direction. For example, both "merge_plus"
 * and "merge_minus" give AccountMerge, so the type alone cannot tell which way the miles moved.
 */
private fun toDomainMilesTypeModel(type: String): MilesTransaction.Type {
    // Matching is exact and case-sensitive, so any unlisted string (for example "Flight" with a
    // capital letter) becomes Unknown instead of throwing.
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
    // Inside the type argument the elvis chain runs only when type is null: throwInDebug either
    // throws, or, if it returns null, the chain reaches return null before any row is built. A
    // null transactionDate leaves both date columns null, which the read path turns into a null
    // date. The offset is widened from Int seconds to Long. A missing amount is stored as 0L; a
    // present one goes through toInt() before being widened to Long.
    return MilesTransactionDbModel(
        userId = userId,
        description = description,
        departurePointCode = departurePoint,
        arrivalPointCode = arrivalPoint,
        transactionDate = transactionDate?.toLocalDateTime(),
        transactionDateOffsetSeconds = transactionDate?.offset?.totalSeconds?.toLong(),
        type = type ?: throwInDebug(ModelMapException("transaction has null type"), null) ?: return null,
        amount = amount?.toInt()?.toLong() ?: 0L
    )
}
