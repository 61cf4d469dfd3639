/*
 * Builds the carousel data for one meal group. Each complect available to a passenger on a segment
 * becomes a preview with absolute image URLs and optional detail data, and the result also carries
 * the preview already chosen, if any. It runs as a single task through its base class and reads
 * the server configuration and the stored selection state when subscribed.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import io.reactivex.Single

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.debugmodule_common.ServerConfig
import ru.ralvodex.utair.domain.interactors.services.filterByIds
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class ComplectPreviewListInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val currentServerConfig: ServerConfig,
    private val stateAdapter: ServiceSelectionStateAdapter) : BaseUtairRxSingleInteractor<ComplectPreviewListInteractor.Params, ComplectPreviewListInteractor.Result>(appTaskScheduler) {


    override fun createSingle(params: Params): Single<Result> {
        return Single.fromCallable {
            val rootUrl = currentServerConfig.rootUrl
            // Leaves exactly one trailing slash, so a root ending in two slashes or none both join
            // relative paths without a doubled or missing separator.
            val base = rootUrl.trimEnd('/') + "/"
            val formatRs = stateAdapter.getSelectionState()
            val servicesFormation = formatRs.services!!
            val all = servicesFormation.meal!!

            // Throws NoSuchElementException when no group has this code, which fails the Single.
            val complectGroup = all.content.first { it.code == params.serviceGroupId }
            val filteredComplects = complectGroup.complects.filterByIds(params.segmentId, params.passengerId)

            val previews = filteredComplects.map { complect ->
                var imagePreviewUrl = complect.imagePreviewPath.orEmpty()
                var imageFullscreenUrl = complect.imageFullPath.orEmpty()

                // Paths that do not start with http are treated as relative to the server root.
                // Empty paths stay empty and do not turn into the bare root.
                if (imagePreviewUrl.isNotEmpty() && !imagePreviewUrl.startsWith("http")) {
                    imagePreviewUrl = base + imagePreviewUrl
                }
                if (imageFullscreenUrl.isNotEmpty() && !imageFullscreenUrl.startsWith("http")) {
                    imageFullscreenUrl = base + imageFullscreenUrl
                }

                // Details are built only on request, so callers that only need images skip the
                // per-item draft and purchase lookups.
                val details = if (params.fillDetails) {
                    FoodSelectionPM.ComplectDetails(
                        complectId = complect.id,
                        name = complect.complectNameRu.orEmpty(),
                        price = complect.priceRu,
                        priceBeforeDiscount = complect.priceBeforeDiscount,
                        discountPercent = complect.discountPercent,
                        currency = "РУБ",
                        isSelected = complect.id in formatRs.complectsDraft,
                        isPurchased = complect.id in formatRs.purchasedComplects[params.segmentId]?.get(params.passengerId).orEmpty(),
                        ingredients = complect.ingredients.orEmpty()
                    )
                } else null

                FoodSelectionPM.ComplectPreview(
                    id = complect.id,
                    imagePreviewUrl = imagePreviewUrl,
                    imageFullUrl = imageFullscreenUrl,
                    discountPercent = complect.discountPercent,
                    details = details
                )
            }

            // The preselected preview is the first one whose id is contained in the stored
            // selection for this segment and passenger. It is null when nothing is stored.
            val selectedComplectId = formatRs.selectedComplects[params.segmentId]?.get(params.passengerId)
            val selectedComplect = previews.firstOrNull { it.id in selectedComplectId.orEmpty() }

            return@fromCallable Result(previews, selectedComplect)
        }

    }

    data class Params(
        val passengerId: String,
        val segmentId: String,
        val serviceGroupId: String,
        val fillDetails: Boolean = false
    )

    data class Result(
        val previews: List<FoodSelectionPM.ComplectPreview>,
        val preselectedComplect: FoodSelectionPM.ComplectPreview?
    )
}
