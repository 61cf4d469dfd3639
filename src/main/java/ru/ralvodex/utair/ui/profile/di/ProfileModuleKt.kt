/*
 * Registers the profile feature's dependencies in a Kodein module. Callers ask for the untagged
 * RxUserProfile, and its provider resolves the tagged, session-scoped SQL-backed profile for the
 * current auth session manager.
 */
package ru.ralvodex.utair.ui.profile.di

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.scopedSingleton
import com.github.salomonbrys.kodein.singleton
import com.squareup.sqlbrite3.BriteDatabase
import ru.ralvodex.utair.core.util.cache.MemoryDataCache
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.repositories.profile.UserProfileRepository
import ru.ralvodex.utair.domain.repositories.pushnotification.PushNotificationRepository
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.ProfileSessionHelper
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.profile.models.SqlBriteUserProfile
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

fun profileModule(): Kodein.Module {
    // Because silent overrides are disallowed, binding any of these types again without an
    // explicit override makes Kodein reject the module.
    return Kodein.Module(allowSilentOverride = false) {
        // The scope's context is the DefaultAuthSessionManager passed by the untagged provider
        // below, so the instance is kept per scope context rather than app-wide.
        bind<RxUserProfile>(tag = "internal_profile") with scopedSingleton(userSessionScope) {
            // Without a logged-in user the profile is stored under the guest id
            val userId = it.getLoggedInUserId() ?: "guest"
            SqlBriteUserProfile(
                userId,
                instance<UtairService>(),
                instance<UserProfileRepository>(),
                instance<BriteDatabase>(),
                instance<PushNotificationRepository>()
            )
        }
        bind<RxDataCache<ProfileData>>() with singleton {
            // The cache is seeded with a default ProfileData, so it holds a value before anything
            // is stored.
            MemoryDataCache(ProfileData())
        }

        bind<ErrorDetailsExtractor>(tag = "profile_binding") with singleton {
            DefaultErrorDetailsExtractor(
                instance<Context>(),
                instance<AnalyticsService>()
            )
        }
        bind<ProfileSessionHelper>() with singleton {
            // The helper receives the container itself and can resolve bindings when it needs
            // them.
            ProfileSessionHelper(kodein)
        }
        bind<RxUserProfile>() with provider {
            // The tagged scoped binding is fetched as a factory keyed by the session manager, and
            // this lookup runs again on every request.
            val factory = this.factory<DefaultAuthSessionManager, RxUserProfile>("internal_profile")
            factory.invoke(instance<DefaultAuthSessionManager>())
        }
    }
}
