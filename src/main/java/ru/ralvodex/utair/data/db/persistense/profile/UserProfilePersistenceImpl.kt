/*
 * Reads and writes user profiles with SQLDelight statements run through BriteDatabase.
 * selectByIdLive builds the generated select_by_id query and watches the tables it names. Writes
 * to those tables made through this BriteDatabase, such as insertOrReplace, trigger a new
 * emission.
 */
package ru.ralvodex.utair.data.db.persistense.profile

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.squareup.sqlbrite3.BriteDatabase
import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.data.db.models.profile.UserProfileDbSqlDelightModel

class UserProfilePersistenceImpl(
        private val briteDatabase: BriteDatabase
) : UserProfilePersistence {

    override fun selectByIdLive(userId: String): Observable<Optional<UserProfile>> {
        // mapToOneOrDefault emits None when no row matches, so a missing profile arrives as a
        // value rather than an error; toOptional also turns a null mapper result into None.
        return UserProfile.FACTORY.select_by_id(userId)
                .let { query ->
                    briteDatabase.createQuery(query.tables, query)
                            .mapToOneOrDefault<Optional<UserProfile>>({ cursor -> UserProfile.FACTORY.select_by_idMapper().map(cursor).toOptional() }, None)
                }
    }

    override fun insertOrReplace(profile: UserProfile) {
        UserProfileDbSqlDelightModel.Insert_or_replace_by_id(briteDatabase.writableDatabase, UserProfile.FACTORY).apply {
            // Arguments follow the statement's column order. Birthday becomes a LocalDateTime at
            // midnight via atStartOfDay, and the three bonus values are widened to Long; nulls
            // stay null.
            bind(profile.id, profile.updatedAt, profile.firstName, profile.lastName, profile.middleName, profile.firstNameEn, profile.lastNameEn, profile.middleNameEn,
                    profile.avatarUrl, profile.birthday?.atStartOfDay(), profile.language, profile.email, profile.phone, profile.gender, profile.isBirthdayEditable, profile.isInitialsEditable,
                    profile.statusCardId, profile.statusCardNumber, profile.statusCardAccNumber, profile.address, profile.country, profile.city, profile.zipCode, profile.bonusLevel,
                    profile.bonusRedemption?.toLong(), profile.bonusQualifying?.toLong(), profile.bonusHousehold?.toLong(), profile.channelPhoneAllowed, profile.channelPhoneVerified,
                    profile.channelPostAllowed, profile.channelPostVerified, profile.channelEmailAllowed, profile.channelEmailVerified, profile.channelSmsAllowed,
                    profile.channelSmsVerified, profile.statusCardExpireDate)
            // This runs without an explicit transaction, and the insert-or-replace statement is
            // executed through executeUpdateDelete with the statement's table.
            briteDatabase.executeUpdateDelete(table, this)
        }
    }
}
