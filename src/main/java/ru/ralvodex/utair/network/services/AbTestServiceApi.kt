/*
 * Declares the Retrofit endpoint for the booking-redesign A/B request. It sends the parameters as
 * the serialized body of a PUT to a path with a trailing slash.
 */
package ru.ralvodex.utair.network.services

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.PUT

import ru.ralvodex.utair.domain.models.abtesting.BookingRedesignParamsAbTest
import ru.ralvodex.utair.network.models.abtesting.BookingRedesignResponseAbTest

interface AbTestServiceApi {
    @PUT("v1/ab/")
    fun bookingRedesign(@Body params: BookingRedesignParamsAbTest) :Single<BookingRedesignResponseAbTest>
}
