package ru.ralvodex.utair.ui.profile

import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.repositories.profile.UserProfileRepository
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.standin.StandInBackend

/**
 * Signs [account] in through the app's session helper, with the code the stand-in sent, and stores
 * its profile as the profile screen does when it opens after a login.
 */
fun signIn(backend: StandInBackend, account: Account) {
    val helper = AppHost.application.kodein.instance<ProfileSessionHelper>()
    val attempt = helper.profileLogin(account.phone!!).blockingGet()
    helper.profileLoginConfirm(backend.profiles.sentCodes.last().code, attempt.attemptId!!).blockingGet()
    AppHost.application.kodein.instance<UserProfileRepository>().fetchProfile(account.cardNo, false).blockingAwait()
}
