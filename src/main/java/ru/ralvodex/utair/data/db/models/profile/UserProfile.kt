/*
 * Models one stored user profile row: names in two spellings, contacts, a status card, bonus
 * counters and per-channel allowed/verified flags. It implements UserProfileDbSqlDelightModel, and
 * the companion's FACTORY turns database rows into instances through a Creator. That Creator
 * narrows stored types, turning the date-time birthday into a LocalDate and the long bonus
 * counters into Int. The Creator's column adapters handle the LocalDateTime and Gender columns.
 * initialsQueryMapper reuses FACTORY to map the narrower initials query into UserInitials.
 * Equality, hashing and toString all cover every constructor property, so instances behave as
 * value objects.
 */
package ru.ralvodex.utair.data.db.models.profile

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.adapters.GenderColumnAdapter
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.domain.models.common.Gender

/**
 * Only id and updatedAt are non-null; every other property may be null, and each keeps whatever
 * the row or caller supplied.
 */
class UserProfile(
    val id: String,
    val updatedAt: LocalDateTime,
    val firstName: String?,
    val lastName: String?,
    val middleName: String?,
    val firstNameEn: String?,
    val lastNameEn: String?,
    val middleNameEn: String?,
    val avatarUrl: String?,
    val birthday: LocalDate?,
    val language: String?,
    val email: String?,
    val phone: String?,
    val gender: Gender?,
    val isBirthdayEditable: Boolean?,
    val isInitialsEditable: Boolean?,
    val statusCardId: String?,
    val statusCardNumber: String?,
    val statusCardAccNumber: String?,
    val address: String?,
    val country: String?,
    val city: String?,
    val zipCode: String?,
    val bonusLevel: String?,
    val bonusRedemption: Int?,
    val bonusQualifying: Int?,
    val bonusHousehold: Int?,
    val channelPhoneAllowed: Boolean?,
    val channelPhoneVerified: Boolean?,
    val channelPostAllowed: Boolean?,
    val channelPostVerified: Boolean?,
    val channelEmailAllowed: Boolean?,
    val channelEmailVerified: Boolean?,
    val channelSmsAllowed: Boolean?,
    val channelSmsVerified: Boolean?,
    val statusCardExpireDate: LocalDateTime?
) : UserProfileDbSqlDelightModel {

    /**
     * Puts the family name first, then one space. The parts are nullable strings joined with plus,
     * so a missing part prints as the text "null": lastName "Ivanov" with firstName null gives
     * "Ivanov null".
     */
    val fullName get() = lastName + " " + firstName

    /**
     * Returns true at once for the same reference and rejects other types. It then smart-casts and
     * compares each property with Kotlin's null-safe ==.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is UserProfile) return false
        val that = o
        // updatedAt is part of the comparison, so two profiles with identical content but
        // different update times are not equal.
        return id == that.id && updatedAt == that.updatedAt && firstName == that.firstName && lastName == that.lastName && middleName == that.middleName && firstNameEn == that.firstNameEn && lastNameEn == that.lastNameEn && middleNameEn == that.middleNameEn && avatarUrl == that.avatarUrl && birthday == that.birthday && language == that.language && email == that.email && phone == that.phone && gender == that.gender && isBirthdayEditable == that.isBirthdayEditable && isInitialsEditable == that.isInitialsEditable && statusCardId == that.statusCardId && statusCardNumber == that.statusCardNumber && statusCardAccNumber == that.statusCardAccNumber && address == that.address && country == that.country && city == that.city && zipCode == that.zipCode && bonusLevel == that.bonusLevel && bonusRedemption == that.bonusRedemption && bonusQualifying == that.bonusQualifying && bonusHousehold == that.bonusHousehold && channelPhoneAllowed == that.channelPhoneAllowed && channelPhoneVerified == that.channelPhoneVerified && channelPostAllowed == that.channelPostAllowed && channelPostVerified == that.channelPostVerified && channelEmailAllowed == that.channelEmailAllowed && channelEmailVerified == that.channelEmailVerified && channelSmsAllowed == that.channelSmsAllowed && channelSmsVerified == that.channelSmsVerified && statusCardExpireDate == that.statusCardExpireDate
    }

    /**
     * Folds the same properties as equals, in declaration order, using the 31-multiplier pattern.
     * Equal profiles therefore hash equally, which keeps instances usable as map keys or set
     * members. A null property contributes 0, and Int overflow wraps silently, which is harmless
     * for hashing. With id hashing to h and updatedAt to u, the value after two steps is 31*h + u.
     */
    override fun hashCode(): Int {
        // id and updatedAt are non-null, so their hashCode is called without a null check.
        var result = id.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (middleName?.hashCode() ?: 0)
        result = 31 * result + (firstNameEn?.hashCode() ?: 0)
        result = 31 * result + (lastNameEn?.hashCode() ?: 0)
        result = 31 * result + (middleNameEn?.hashCode() ?: 0)
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + (birthday?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (isBirthdayEditable?.hashCode() ?: 0)
        result = 31 * result + (isInitialsEditable?.hashCode() ?: 0)
        result = 31 * result + (statusCardId?.hashCode() ?: 0)
        result = 31 * result + (statusCardNumber?.hashCode() ?: 0)
        result = 31 * result + (statusCardAccNumber?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (zipCode?.hashCode() ?: 0)
        result = 31 * result + (bonusLevel?.hashCode() ?: 0)
        result = 31 * result + (bonusRedemption?.hashCode() ?: 0)
        result = 31 * result + (bonusQualifying?.hashCode() ?: 0)
        result = 31 * result + (bonusHousehold?.hashCode() ?: 0)
        result = 31 * result + (channelPhoneAllowed?.hashCode() ?: 0)
        result = 31 * result + (channelPhoneVerified?.hashCode() ?: 0)
        result = 31 * result + (channelPostAllowed?.hashCode() ?: 0)
        result = 31 * result + (channelPostVerified?.hashCode() ?: 0)
        result = 31 * result + (channelEmailAllowed?.hashCode() ?: 0)
        result = 31 * result + (channelEmailVerified?.hashCode() ?: 0)
        result = 31 * result + (channelSmsAllowed?.hashCode() ?: 0)
        result = 31 * result + (channelSmsVerified?.hashCode() ?: 0)
        result = 31 * result + (statusCardExpireDate?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every property by name in declaration order; a null value prints as "null".
     */
    override fun toString(): String {
        return "UserProfile(" +
            "id=$id, " +
            "updatedAt=$updatedAt, " +
            "firstName=$firstName, " +
            "lastName=$lastName, " +
            "middleName=$middleName, " +
            "firstNameEn=$firstNameEn, " +
            "lastNameEn=$lastNameEn, " +
            "middleNameEn=$middleNameEn, " +
            "avatarUrl=$avatarUrl, " +
            "birthday=$birthday, " +
            "language=$language, " +
            "email=$email, " +
            "phone=$phone, " +
            "gender=$gender, " +
            "isBirthdayEditable=$isBirthdayEditable, " +
            "isInitialsEditable=$isInitialsEditable, " +
            "statusCardId=$statusCardId, " +
            "statusCardNumber=$statusCardNumber, " +
            "statusCardAccNumber=$statusCardAccNumber, " +
            "address=$address, " +
            "country=$country, " +
            "city=$city, " +
            "zipCode=$zipCode, " +
            "bonusLevel=$bonusLevel, " +
            "bonusRedemption=$bonusRedemption, " +
            "bonusQualifying=$bonusQualifying, " +
            "bonusHousehold=$bonusHousehold, " +
            "channelPhoneAllowed=$channelPhoneAllowed, " +
            "channelPhoneVerified=$channelPhoneVerified, " +
            "channelPostAllowed=$channelPostAllowed, " +
            "channelPostVerified=$channelPostVerified, " +
            "channelEmailAllowed=$channelEmailAllowed, " +
            "channelEmailVerified=$channelEmailVerified, " +
            "channelSmsAllowed=$channelSmsAllowed, " +
            "channelSmsVerified=$channelSmsVerified, " +
            "statusCardExpireDate=$statusCardExpireDate)"
    }

    /**
     * Satisfies the interface's function-style accessor by returning the email property.
     */
    override fun email(): String? {
        return email
    }

    /**
     * Holds row-mapping setup shared by all queries on this table.
     */
    companion object {
        // Maps a database row to a profile; birthday is stored as a date-time and counters as longs
        private fun getCreator(): UserProfileDbSqlDelightModel.Creator<UserProfile> {
            // Arguments go to the constructor by position. The lambda's parameter order must
            // therefore match both the Creator's column order and the constructor's parameter
            // order. A swap between neighbours of the same type, such as two channel flags, would
            // still compile but store the values in the wrong properties. toLocalDate drops the
            // time of day. Long.toInt keeps only the low 32 bits, so a counter outside the Int
            // range would change value.
            return UserProfileDbSqlDelightModel.Creator { _id, updatedAt, firstName, lastName, middleName, firstNameEn, lastNameEn, middleNameEn, avatarUrl, birthday, language, email, phone, gender, isBirthdayEditable, isInitialsEditable, statusCardId, statusCardNumber, statusCardAccNumber, address, country, city, zipCode, bonusLevel, bonusRedemption, bonusQualifying, bonusHousehold, channelPhoneAllowed, channelPhoneVerified, channelPostAllowed, channelPostVerified, channelEmailAllowed, channelEmailVerified, channelSmsAllowed, channelSmsVerified, statusCardExpireDate ->
                UserProfile(
                    _id,
                    updatedAt,
                    firstName,
                    lastName,
                    middleName,
                    firstNameEn,
                    lastNameEn,
                    middleNameEn,
                    avatarUrl,
                    birthday?.toLocalDate(),
                    language,
                    email,
                    phone,
                    gender,
                    isBirthdayEditable,
                    isInitialsEditable,
                    statusCardId,
                    statusCardNumber,
                    statusCardAccNumber,
                    address,
                    country,
                    city,
                    zipCode,
                    bonusLevel,
                    bonusRedemption?.toInt(),
                    bonusQualifying?.toInt(),
                    bonusHousehold?.toInt(),
                    channelPhoneAllowed,
                    channelPhoneVerified,
                    channelPostAllowed,
                    channelPostVerified,
                    channelEmailAllowed,
                    channelEmailVerified,
                    channelSmsAllowed,
                    channelSmsVerified,
                    statusCardExpireDate
                )
            }
        }

        /**
         * Built once when the companion initializes, calling getCreator a single time. The Creator
         * receives four columns already typed: updatedAt, birthday and statusCardExpireDate as
         * LocalDateTime, and gender as Gender. The adapter arguments follow that column order:
         * date-time, date-time, gender, date-time. Reordering them would hand a column the wrong
         * adapter.
         */
        val FACTORY =
            UserProfileDbSqlDelightModel.Factory(
                getCreator(),
                LocalDateTimeColumnAdapter,
                LocalDateTimeColumnAdapter,
                GenderColumnAdapter(),
                LocalDateTimeColumnAdapter
            )

        /**
         * Creates a new mapper on every call. It applies the same birthday narrowing as the
         * full-row Creator, so UserInitials.birthday matches UserProfile.birthday for the same
         * row. The result carries only the seven columns that the initials-by-id query selects.
         */
        fun initialsQueryMapper(): UserProfileDbSqlDelightModel.Select_initials_by_idMapper<UserInitials, UserProfile> =
            FACTORY.select_initials_by_idMapper { firstName, lastName, middleName, birthday, gender, isBirthdayEditable, isInitialsEditable ->
                UserInitials(
                    firstName,
                    lastName,
                    middleName,
                    birthday?.toLocalDate(),
                    gender,
                    isBirthdayEditable,
                    isInitialsEditable
                )
            }
    }
}
