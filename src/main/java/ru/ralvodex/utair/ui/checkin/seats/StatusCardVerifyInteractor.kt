/*
 * Looks up the status level of each passenger's card through the profile service and gathers the
 * results into one map keyed by passenger id. Each card request runs as its own Single, and errors
 * become an empty Optional. The reduce step emits the map once every request has finished.
 */
package ru.ralvodex.utair.ui.checkin.seats

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional

import io.reactivex.Observable
import io.reactivex.Single

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.domain.models.profile.statusLevelFromString
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

import timber.log.Timber

class StatusCardVerifyInteractor(
  appTaskScheduler: AppTaskScheduler,
  private val utairService: UtairService
) : BaseUtairRxSingleInteractor<StatusCardVerifyInteractor.Params, Map<String, StatusCardLevel>>(appTaskScheduler) {
  data class Params(val cards: List<StatusCardVerifyRequest>)

  override fun createSingle(params: Params): Single<Map<String, StatusCardLevel>> {
    return Observable.fromIterable(params.cards)
      .flatMapSingle { request -> getCardLevel(request).map { request.passengerId to it } }
      .reduceWith<Map<String, StatusCardLevel>>({ HashMap() }, { map, (passenger, level) ->
        // cards whose level could not be determined are stored with a null level
        @Suppress("UNCHECKED_CAST")
        (map as MutableMap<String, StatusCardLevel?>)[passenger] = level.toNullable()
        map
      })
  }

  private fun getCardLevel(request: StatusCardVerifyRequest): Single<Optional<StatusCardLevel>> {
    return utairService.profileVerifyCardStatus(request.cardNumber, request.firstName, request.lastName)
      .map { response -> statusLevelFromString(response.status).toOptional() }
      .onErrorReturn { error ->
        Timber.e("failed to determine status of card: $request, error: ${error.message}")
        None
      }
  }
}
