/*
 * Accepts the list only if every detail has count, fare, price, sumPrice and taxes set and a
 * passcat of adult, child or infant. An empty list passes.
 */
package ru.ralvodex.utair.data.repositories.services

import ru.ralvodex.utair.network.models.BookingServicesResponse

fun changedPriceDetailsIsCorrect(changedPrice: List<BookingServicesResponse.ChangedPriceDetail>): Boolean =
    changedPrice.all { detail -> with(detail) {
        count != null
            && fare != null
            && price != null
            && sumPrice != null
            && taxes != null
            && passcat in setOf("adult", "child", "infant")
    }}
