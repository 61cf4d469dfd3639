/*
 * Declares the Retrofit endpoints of the main backend: guest and profile sessions, flight search
 * and booking, payment, check-in, order services, tickets, remote config, feedback, boarding
 * passes, itineraries and push subscriptions. Each method returns an RxJava Single that sends its
 * request when subscribed to. Endpoints whose response body has no model are typed Single<Any>.
 * Retrofit drops nullable @Query and @Field values when they are null, so optional parameters
 * simply disappear from the request. Relative paths resolve against the base URL of the Retrofit
 * instance that builds this interface.
 */
package ru.ralvodex.utair.network.services

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.threeten.bp.LocalDate

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassListGetParams
import ru.ralvodex.utair.network.models.AddOrderServicesParams
import ru.ralvodex.utair.network.models.AuthGuestParams
import ru.ralvodex.utair.network.models.AuthToken
import ru.ralvodex.utair.network.models.BoardingPassListGetResponse
import ru.ralvodex.utair.network.models.BookingPaymentMethodParams
import ru.ralvodex.utair.network.models.BookingPaymentParams
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.network.models.BookingSeatsSchemeResponse
import ru.ralvodex.utair.network.models.BookingServicesResponse
import ru.ralvodex.utair.network.models.CheckInParams
import ru.ralvodex.utair.network.models.CheckInResponse
import ru.ralvodex.utair.network.models.CheckInSeatsSchemeResponse
import ru.ralvodex.utair.network.models.ConfirmBookingParams
import ru.ralvodex.utair.network.models.CreateBookingParams
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.FlightSearchResultNM
import ru.ralvodex.utair.network.models.GetOrderListParams
import ru.ralvodex.utair.network.models.GooglePayTokenParams
import ru.ralvodex.utair.network.models.GooglePayTokenResponse
import ru.ralvodex.utair.network.models.OrdersGetResponse
import ru.ralvodex.utair.network.models.PassengerRefuseParams
import ru.ralvodex.utair.network.models.PaymentParamsResponse
import ru.ralvodex.utair.network.models.PaymentVerifyResponse
import ru.ralvodex.utair.network.models.ProfileEditConfirmParams
import ru.ralvodex.utair.network.models.ProfileEditParams
import ru.ralvodex.utair.network.models.ProfileGetResponse
import ru.ralvodex.utair.network.models.ProfileLoginConfirmParams
import ru.ralvodex.utair.network.models.ProfileLoginConfirmResponse
import ru.ralvodex.utair.network.models.ProfileLoginParams
import ru.ralvodex.utair.network.models.ProfileLoginResponse
import ru.ralvodex.utair.network.models.ProfileMileTransactionsResponse
import ru.ralvodex.utair.network.models.ProfileOrdersResultNM
import ru.ralvodex.utair.network.models.ProfileSignUpParams
import ru.ralvodex.utair.network.models.PromoCodeCheckParams
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.network.models.RemoteConfigResponse
import ru.ralvodex.utair.network.models.SendFeedbackResponse
import ru.ralvodex.utair.network.models.StatusCardVerifyResponse
import ru.ralvodex.utair.network.models.TrackPaymentParams
import ru.ralvodex.utair.network.models.checkin.UpgradeCancelCheckInParamsNM
import ru.ralvodex.utair.network.models.checkin.UpgradeCancelCheckInResult
import ru.ralvodex.utair.network.models.pushnotification.NotificationSubscriptionParams

/**
 * Internal, so only code in the same module can call these endpoints directly.
 */
internal interface UtairServiceApi {
    //
    // AUTHENTICATION
    //
    @POST("sessions/guest")
    fun authGuest(@Body params: AuthGuestParams): Single<AuthToken>

    /**
     * Login and its confirm step are separate POSTs with distinct parameter and response types.
     * The confirm path is the login path with /confirm appended.
     */
    @POST("account/profile/login")
    fun profileLogin(@Body params: ProfileLoginParams): Single<ProfileLoginResponse>

    @POST("account/profile/login/confirm")
    fun profileLoginConfirm(@Body params: ProfileLoginConfirmParams): Single<ProfileLoginConfirmResponse>

    /**
     * Logout sends no body, and its response is typed only as Any.
     */
    @POST("account/profile/logout")
    fun profileLogout(): Single<Any>

    /**
     * This request is form-encoded rather than a serialized body: refresh_token and expire_hours
     * go as form fields, and a null expireHours is left out of the form.
     */
    @FormUrlEncoded
    @POST("sessions/refresh")
    fun refreshAuthToken(
        @Field("refresh_token") refreshToken: String,
        @Field("expire_hours") expireHours: Float?
    ): Single<AuthToken>

    /**
     * Sign-up, fetch, edit and delete all use the account/profile path and differ only by HTTP
     * method: POST, GET, PUT and DELETE.
     */
    @POST("account/profile")
    fun profileSignUp(@Body params: ProfileSignUpParams): Single<Any>

    @GET("account/profile")
    fun profileFetch(): Single<ProfileGetResponse>

    /**
     * The edit confirmation uses its own sub-path with PUT, separate from the plain profile edit
     * on account/profile.
     */
    @PUT("account/profile/confirmation")
    fun profileEditConfirm(@Body params: ProfileEditConfirmParams): Single<Any>

    @PUT("account/profile")
    fun profileEdit(@Body params: ProfileEditParams): Single<Any>

    @DELETE("account/profile")
    fun deleteProfile(): Single<Any>

    //
    // BOOKING
    //
    @GET("booking/availability")
    fun findFlights(
        @Query("departurePortCode") departurePortCode: String?,
        @Query("arrivalPortCode") arrivalPortCode: String?,
        @Query("outboundDate") outboundDate: LocalDate?,
        @Query("returnDate") returnDate: LocalDate?,
        @Query("adults") adults: Int?,
        @Query("childs") childs: Int?,
        @Query("infants") infants: Int?
    ): Single<FlightSearchResultNM>

    /**
     * A null returnOfferId is dropped from the query, while outboundOfferId is non-null and always
     * sent.
     */
    @GET("booking/offers")
    fun getBookingServices(
        @Query("outboundOfferId") outboundOfferId: String,
        @Query("returnOfferId") returnOfferId: String?
    ): Single<BookingServicesResponse>

    /**
     * Takes no parameters, whereas the check-in seat scheme needs flight, name, rloc and segment
     * values.
     */
    @GET("scheme/booking")
    fun getBookingSeatsScheme(): Single<BookingSeatsSchemeResponse>

    /**
     * createBooking and confirmBooking post to the same booking/create path and return the same
     * response type. Only the body type differs, so the body is all that distinguishes the two
     * requests.
     */
    @POST("booking/create")
    fun createBooking(
        @Body body: CreateBookingParams
    ): Single<CreateBookingResponse>

    @POST("booking/create")
    fun confirmBooking(
        @Body body: ConfirmBookingParams
    ): Single<CreateBookingResponse>

    /**
     * The promo-code check is a PUT with a body, under the account path rather than the booking
     * path.
     */
    @PUT("account/promo/check")
    fun checkPromoCode(
        @Body body: PromoCodeCheckParams
    ): Single<PromoCodeCheckResponse>

    //
    // PAYMENT
    //
    @POST("booking/payment/start")
    fun startBookingPayment(
        @Body body: BookingPaymentParams
    ): Single<PaymentParamsResponse>

    @POST("booking/payment/method")
    fun setPaymentMethod(
        @Body body: BookingPaymentMethodParams
    ): Single<Any>

    /**
     * orderId is a query parameter here, while the tracker endpoints place it in the path.
     */
    @GET("booking/verify")
    fun verifyBookingPayment(
        @Query("orderId") orderId: String
    ): Single<PaymentVerifyResponse>

    /**
     * These two fixed headers are sent with every postGooglePayToken request.
     */
    @Headers(
        "X-Kode-Log: true",
        "X-Kode-Log-Event-Name: post_ap_payment"
    )
    @POST
    fun postGooglePayToken(
        @Url url: String,
        @Body body: GooglePayTokenParams
    ): Single<GooglePayTokenResponse>

    /**
     * {orderId} is filled from the orderId argument, which Retrofit URL-encodes by default before
     * inserting it.
     */
    @POST("tracker/booking/payment/{orderId}")
    fun trackBookingPayment(
        @Path("orderId") orderId: String,
        @Body body: TrackPaymentParams
    ): Single<Any>

    /**
     * The card id goes in the path, and both names are required query parameters.
     */
    @GET("account/bonus/verify/{id}")
    fun profileVerifyCardStatus(
        @Path("id") id: String,
        @Query("firstName") firstName: String,
        @Query("lastName") lastName: String
    ): Single<StatusCardVerifyResponse>

    /**
     * limit and skip page through the transactions. A null value omits that parameter from the
     * query.
     */
    @GET("account/bonus/transactions")
    fun profileMileTransactions(
        @Query("limit") limit: Int?,
        @Query("skip") skip: Int?
    ): Single<ProfileMileTransactionsResponse>

    @POST("account/profile/orders")
    fun profileOrders(): Single<ProfileOrdersResultNM>

    //
    // CHECK IN
    //
    @GET("checkin/find")
    fun findBooking(
        @Query("flightNumber") flightNumber: String,
        @Query("lastName") lastName: String,
        @Query("bookingIdentifier") bookingIdentifier: String,
        @Query("segmentId") segmentId: String?
    ): Single<BookingSearchResponse>

    /**
     * Unlike findBooking, every parameter here is non-null, so segmentId is always sent. The
     * booking code is named rloc here rather than bookingIdentifier.
     */
    @GET("scheme/checkin")
    fun getCheckInSeatsScheme(
        @Query("flightNumber") flightNumber: String,
        @Query("lastName") lastName: String,
        @Query("rloc") rloc: String,
        @Query("segmentId") segmentId: String
    ): Single<CheckInSeatsSchemeResponse>

    /**
     * checkIn and cancelCheckIn both post a body. cancelCheckIn uses checkin/refuse, which the
     * upgrade cancellation reuses with upgrade=true written into its path.
     */
    @POST("checkin/through")
    fun checkIn(
        @Body params: CheckInParams
    ): Single<CheckInResponse>

    @POST("checkin/refuse")
    fun cancelCheckIn(
        @Body params: PassengerRefuseParams
    ): Single<Any>

    //
    // SERVICES
    //
    @GET("services/booking")
    fun getBookingOrderServices(
        @Query("rloc") rloc: String,
        @Query("lastName") lastName: String
    ): Single<BookingServicesResponse>

    /**
     * The four GET services endpoints take the same rloc and lastName parameters and differ only
     * by the segment after services/. Each returns BookingServicesResponse.
     */
    @GET("services/checkin")
    fun getCheckInOrderServices(
        @Query("rloc") rloc: String,
        @Query("lastName") lastName: String
    ): Single<BookingServicesResponse>

    @GET("services/boarding")
    fun getBoardingOrderServices(
        @Query("rloc") rloc: String,
        @Query("lastName") lastName: String
    ): Single<BookingServicesResponse>

    @GET("services/order")
    fun getOrderServices(
        @Query("rloc") rloc: String,
        @Query("lastName") lastName: String
    ): Single<BookingServicesResponse>

    /**
     * The POST variants reuse the same four services paths as the GETs. Each takes one
     * AddOrderServicesParams body and returns CreateBookingResponse, the same type booking
     * creation returns.
     */
    @POST("services/booking")
    fun addBookingOrderServices(
        @Body params: AddOrderServicesParams
    ): Single<CreateBookingResponse>

    @POST("services/checkin")
    fun addCheckInOrderServices(
        @Body params: AddOrderServicesParams
    ): Single<CreateBookingResponse>

    @POST("services/boarding")
    fun addBoardingOrderServices(
        @Body params: AddOrderServicesParams
    ): Single<CreateBookingResponse>

    @POST("services/order")
    fun addOrderServices(
        @Body params: AddOrderServicesParams
    ): Single<CreateBookingResponse>

    // TICKET/ORDERS
    @POST("booking/ticket")
    fun getOrders(
        @Body params: GetOrderListParams
    ): Single<OrdersGetResponse>

    // COMMON
    @GET("common/remoteconfig")
    fun getRemoteConfig(): Single<RemoteConfigResponse>

    /**
     * Multipart form: each text field is a named RequestBody part, while the attachments are
     * MultipartBody.Part values that carry their own part headers. A null attachment is left out
     * of the body, so zero to three files can be sent.
     */
    @Multipart
    @POST("common/service/feedback")
    fun sendFeedback(
        @Part("firstName") firstName: RequestBody,
        @Part("lastName") lastName: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("email") email: RequestBody,
        @Part("text") text: RequestBody,
        @Part attachment1: MultipartBody.Part?,
        @Part attachment2: MultipartBody.Part?,
        @Part attachment3: MultipartBody.Part?
    ): Single<SendFeedbackResponse>

    // CHECK-IN UPGRADED CANCELLATION
    @POST("checkin/refuse?upgrade=true")
    fun cancelCheckInAfterUpgradeToBusinessSuccess(
        @Body params: UpgradeCancelCheckInParamsNM
    ): Single<UpgradeCancelCheckInResult>

    // SEND BOARDING PASS BY EMAIL
    @GET("checkin/{segmentId}/boarding-pass/send")
    fun sendBoardingPass(
        @Path("segmentId") segmentId: String,
        @Query("passenger") passenger: String,
        @Query("email") email: String
    ): Single<Any>

    // SEND ITINERARY BY EMAIL
    @GET("booking/itinerary/send")
    fun sendItinerary(
        @Query("email") email: String,
        @Query("rloc") rloc: String
    ): Single<Any>

    // Subscribe to push notifications
    @POST("notification/subscription")
    fun subscribeToNotification(
        @Body params: NotificationSubscriptionParams
    ): Single<Any>

    // Get list of boarding passes for various rlocs, segment ids and names
    @PUT("checkin/boarding-pass-all")
    fun getBoardingPassList(
        @Body params: BoardingPassListGetParams
    ): Single<BoardingPassListGetResponse>

    /**
     * Same shape as trackBookingPayment, but under tracker/service instead of tracker/booking.
     */
    @POST("tracker/service/payment/{orderId}")
    fun trackOrderServicesPayment(
        @Path("orderId") orderId: String,
        @Body body: TrackPaymentParams
    ): Single<Any>
}
