/*
 * Declares a live view of one user's profile that may be empty, and a write that stores a profile.
 */
package ru.ralvodex.utair.data.db.persistense.profile

import com.gojuno.koptional.Optional
import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.profile.UserProfile

interface UserProfilePersistence {
    fun selectByIdLive(userId: String): Observable<Optional<UserProfile>>
    fun insertOrReplace(profile: UserProfile)
}
