/*
 * UtairService turns app-level calls into requests on the serviceApi interface and returns them as
 * RxJava Single, Maybe or Completable streams. Most methods build a params object, pick an
 * endpoint and compose sessionManager.sessionExpirationGuard() onto the result. The order-services
 * methods share one pattern: they choose one of four endpoints by AppFlowType, and Push throws
 * instead. At construction the class registers a guest-token factory on the shared
 * DefaultAuthSessionManager, so it must be built before that manager needs a guest token. The
 * private helpers at the end build the multipart parts for sendFeedback.
 */
package ru.ralvodex.utair.network.services

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.ByteString
import org.threeten.bp.LocalDate
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassListGetParams
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.network.models.AddOrderServicesParams
import ru.ralvodex.utair.network.models.AuthGuestParams
import ru.ralvodex.utair.network.models.AuthToken
import ru.ralvodex.utair.network.models.BoardingPassListGetResponse
import ru.ralvodex.utair.network.models.BookingPaymentMethodParams
import ru.ralvodex.utair.network.models.BookingPaymentParams
import ru.ralvodex.utair.network.models.BookingSearchParams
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
import ru.ralvodex.utair.network.models.OrderNM
import ru.ralvodex.utair.network.models.OrderServiceNM
import ru.ralvodex.utair.network.models.OrdersGetResponse
import ru.ralvodex.utair.network.models.PassengerRefuseInfo
import ru.ralvodex.utair.network.models.PassengerRefuseParams
import ru.ralvodex.utair.network.models.PassengerRegisterInfo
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
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.network.util.toBase64

/**
 * Holds the session manager that every guarded call and the login flow use, plus a locale supplier
 * that is read again on each guest authentication.
 */
class UtairService internal constructor(
    val sessionManager: DefaultAuthSessionManager,
    private val localeProvider: () -> Locale,
    private val devicePlatform: String,
    private val serviceApi: UtairServiceApi
) {
    /**
     * Runs once per instance and replaces any guestTokenProviderFactory already set on this
     * session manager, so the last UtairService built on it decides how guest tokens are obtained.
     */
    init {
        // The factory gets the guest credentials and an optional refresh token. A null refresh
        // token means a fresh guest login with the credentials' appInfo; otherwise the existing
        // token is refreshed.
        sessionManager.guestTokenProviderFactory = { guestCredentials, refreshToken ->
            if (refreshToken == null) {
                authGuest(guestCredentials.appInfo)
            } else {
                refreshAuthToken(refreshToken)
            }
        }
    }

    /**
     * The guest authentication Single has no session guard composed, unlike most public calls
     * here.
     */
    private fun authGuest(info: AppInfo): Single<AuthToken> {
        // The locale is read on every call, so a language change takes effect at the next guest
        // authentication without rebuilding the service.
        val locale = localeProvider()
        val language = locale.language
        val params = AuthGuestParams(info, devicePlatform, language, null)
        return serviceApi.authGuest(params)
    }

    /**
     * Sends the refresh token with a null second argument and no session guard.
     */
    private fun refreshAuthToken(refreshToken: String): Single<AuthToken> {
        return serviceApi.refreshAuthToken(refreshToken, null)
    }

    /**
     * Unpacks the search params into four separate arguments, in the order flight number, last
     * name, booking identifier, segment id.
     */
    fun findBooking(params: BookingSearchParams): Single<BookingSearchResponse> =
        serviceApi.findBooking(params.flightNumber, params.lastName, params.bookingIdentifier, params.segmentId)
            .compose(sessionManager.sessionExpirationGuard())

    /**
     * Takes the check-in seat map for one segment of a booking identified by rloc and last name.
     */
    fun getCheckInSeatsScheme(
        rloc: String,
        lastName: String,
        flightNumber: String,
        segmentId: String
    ): Single<CheckInSeatsSchemeResponse> {
        return serviceApi.getCheckInSeatsScheme(rloc, lastName, flightNumber, segmentId)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Takes no arguments, so which booking's seat map comes back is decided outside this class.
     */
    fun getBookingSeatsScheme(): Single<BookingSeatsSchemeResponse> {
        return serviceApi.getBookingSeatsScheme()
            .compose(sessionManager.sessionExpirationGuard())
    }

    fun getBoardingPassList(params: BoardingPassListGetParams): Single<BoardingPassListGetResponse> {
        return serviceApi.getBoardingPassList(params)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Emails the boarding pass of one passenger on one segment. The response body is untyped
     * (Any).
     */
    fun sendBoardingPass(segmentId: String, passengerId: String, email: String): Single<Any> {
        return serviceApi.sendBoardingPass(segmentId, passengerId, email)
            .compose(sessionManager.sessionExpirationGuard())
    }

    fun sendItinerary(email: String, orderRloc: String): Single<Any> {
        return serviceApi.sendItinerary(email, orderRloc)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Each map entry becomes one segment, with the key as segment id and the value as its
     * passengers. For example, {"S1": [a, b], "S2": [c]} gives two segments in the map's iteration
     * order. An empty map sends an empty segment list. isUpgrade is passed unchanged for all
     * segments.
     */
    fun checkIn(segments: Map<String, List<PassengerRegisterInfo>>, isUpgrade: Boolean): Single<CheckInResponse> {
        val preparedSegments = segments.map {
            CheckInParams.Segment(
                id = it.key,
                passengers = it.value
            )
        }.toList()
        return serviceApi.checkIn(CheckInParams(isUpgrade, preparedSegments))
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Always sends exactly one PassengerRefuseInfo, so passengers on several segments need one
     * call per segment.
     */
    fun cancelCheckIn(segmentId: String, passengerIds: List<String>): Single<Any> {
        val params = PassengerRefuseParams(listOf(PassengerRefuseInfo(segmentId, passengerIds)))
        return serviceApi.cancelCheckIn(params)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Overload for upgrade cancellation. It sends the given params to a different endpoint and
     * returns a typed result instead of Any.
     */
    fun cancelCheckIn(params: UpgradeCancelCheckInParamsNM): Single<UpgradeCancelCheckInResult> {
        return serviceApi.cancelCheckInAfterUpgradeToBusinessSuccess(params)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Every search argument is nullable and passed as is, so the serviceApi layer and the server
     * handle missing values.
     */
    fun findFlights(
        origin: String?,
        destination: String?,
        departureDate: LocalDate?,
        returnDate: LocalDate?,
        adults: Int?,
        children: Int?,
        infants: Int?
    ): Single<FlightSearchResultNM> {
        return serviceApi.findFlights(origin, destination, departureDate, returnDate, adults, children, infants)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * inboundOfferId is null for a one-way trip with no return offer.
     */
    fun getBookingServices(outboundOfferId: String, inboundOfferId: String?): Single<BookingServicesResponse> {
        return serviceApi.getBookingServices(outboundOfferId, inboundOfferId)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Picks the services endpoint that matches the flow the user is in. The session guard is
     * composed onto whichever branch was chosen.
     */
    fun getOrderServices(
        rloc: String,
        lastName: String,
        appFlowType: AppFlowType
    ): Single<BookingServicesResponse> {
        return when (appFlowType) {
            AppFlowType.CheckIn -> {
                serviceApi.getCheckInOrderServices(rloc, lastName)
            }
            AppFlowType.Booking -> {
                serviceApi.getBookingOrderServices(rloc, lastName)
            }
            AppFlowType.BoardingPass -> {
                serviceApi.getBoardingOrderServices(rloc, lastName)
            }
            AppFlowType.Order -> {
                serviceApi.getOrderServices(rloc, lastName)
            }
            AppFlowType.Push -> {
                // This throws when the method is called, before any Single exists, so a Push
                // caller gets an exception rather than an onError.
                throw NotImplementedError("AppFlowType Push ins't used in get services")
            }
        }
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * The add, remove and confirm methods all build AddOrderServicesParams and send it to the same
     * four per-flow add endpoints. Here confirm is false and the services go as given. The comment
     * argument is sent in the profileCardNumber field.
     */
    fun addOrderServices(
        orderId: String,
        services: List<OrderServiceNM>,
        appflowType: AppFlowType,
        comment: String?
    ): Single<CreateBookingResponse> {
        val addOrderServicesParams = AddOrderServicesParams(
            confirm = false,
            orderId = orderId,
            services = services,
            profileCardNumber = comment
        )
        return when (appflowType) {
            AppFlowType.CheckIn -> {
                serviceApi.addCheckInOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Booking -> {
                serviceApi.addBookingOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.BoardingPass -> {
                serviceApi.addBoardingOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Order -> {
                serviceApi.addOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Push -> {
                throw NotImplementedError("AppFlowType Push ins't used in add services")
            }
        }.compose(
            sessionManager.sessionExpirationGuard()
        )
    }

    fun removeOrderServices(
        orderId: String,
        services: List<OrderServiceNM>,
        appFlowType: AppFlowType,
        comment: String?
    ): Single<CreateBookingResponse> {
        // a service with a zero count is removed from the order
        val servicesForRemove = services.map {
            // Keeps only each service's id. The count is forced to 0 and the remaining three
            // fields are null, so any quantities or extra data in the input are dropped.
            OrderServiceNM(0, it.id, null, null, null)
        }
        val addOrderServicesParams = AddOrderServicesParams(
            confirm = false,
            orderId = orderId,
            services = servicesForRemove,
            profileCardNumber = comment
        )
        // Uses the add endpoints, not a separate remove endpoint. Removal comes only from the zero
        // counts built above.
        return when (appFlowType) {
            AppFlowType.CheckIn -> {
                serviceApi.addCheckInOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Booking -> {
                serviceApi.addBookingOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.BoardingPass -> {
                serviceApi.addBoardingOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Order -> {
                serviceApi.addOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Push -> {
                // As with get and add, Push throws synchronously at call time.
                throw NotImplementedError("AppFlowType Push ins't used in remove services")
            }
        }.compose(
            sessionManager.sessionExpirationGuard()
        )
    }

    fun confirmOrderServicesChangedPrice(
        orderId: String,
        appFlowType: AppFlowType,
        comment: String?
    ): Single<CreateBookingResponse> {
        // confirm = true with no services asks the add endpoint to accept the changed
        // price instead of changing the service list.
        val addOrderServicesParams =
            AddOrderServicesParams(
                confirm = true,
                orderId = orderId,
                services = null,
                profileCardNumber = comment
            )
        // Same per-flow routing as add and remove. Only the params differ.
        return when (appFlowType) {
            AppFlowType.CheckIn -> {
                serviceApi.addCheckInOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Booking -> {
                serviceApi.addBookingOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.BoardingPass -> {
                serviceApi.addBoardingOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Order -> {
                serviceApi.addOrderServices(
                    addOrderServicesParams
                )
            }
            AppFlowType.Push -> {
                throw NotImplementedError("AppFlowType Push ins't used in confirm services")
            }
        }.compose(
            sessionManager.sessionExpirationGuard()
        )
    }

    /**
     * Fetches several orders in one request. Each descriptor supplies an rloc and last name, and
     * justOrderedRlocs marks which of them were just placed.
     */
    fun getOrders(
        orderDescriptors: Collection<OrderDescriptor>,
        justOrderedRlocs: List<String>
    ): Single<List<OrderNM>> {
        // Throws IllegalStateException right away on an empty collection, before any request is
        // built.
        check(orderDescriptors.isNotEmpty())
        val params =
            GetOrderListParams(
                orders = orderDescriptors.map {
                    GetOrderListParams.OrderParams(
                        rloc = it.rloc,
                        lastName = it.lastName,
                        justOrdered = it.rloc in justOrderedRlocs
                    )
                }
            )
        // A response with a null orderList fails the Single with a NullPointerException from the
        // map step, and the session guard still sees that error.
        return serviceApi.getOrders(params)
            .map { it.orderList!! }
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Builds a booking from passengers and one set of customer contacts. promoCode goes out in the
     * profileCardNumber field.
     */
    fun createBooking(
        passengers: List<CreateBookingParams.PassengerInfo>,
        contactEmail: String,
        contactPhone: String,
        priceChangeConfirmed: Boolean,
        promoCode: String?
    ): Single<CreateBookingResponse> {
        val contacts =
            CreateBookingParams.Contacts(
                email = contactEmail,
                phone = contactPhone
            )

        // subscribe is always false here. confirm carries the caller's confirmation of a
        // changed price.
        val params = CreateBookingParams(
            customerContacts = contacts,
            passengers = passengers,
            subscribe = false,
            confirm = priceChangeConfirmed,
            profileCardNumber = promoCode
        )
        return serviceApi.createBooking(params)
            .compose(sessionManager.sessionExpirationGuard())
    }

    fun confirmBookingChangedPrice(): Single<CreateBookingResponse> {
        // Confirmation always sends confirm = true, accepting the changed price.
        val confirmBookingParams = ConfirmBookingParams(confirm = true)
        return serviceApi.confirmBooking(confirmBookingParams)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Three overloads share the payment-start endpoint and differ only in which
     * BookingPaymentParams fields they fill: promo code with transaction data, miles with a status
     * card, or none. comment always goes into cardId.
     */
    fun startBookingPayment(
        promoCode: String,
        amount: Float,
        transactionData: PromoCodeCheckParams.TransactionData,
        comment: String?
    ): Single<PaymentParamsResponse> {
        val params =
            BookingPaymentParams(
                code = promoCode,
                ticketPrice = amount,
                transactionData = transactionData,
                cardId = comment
            )
        return serviceApi.startBookingPayment(params)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Miles variant. The status card number goes into clientCard and no promo code is set.
     */
    fun startBookingPayment(
        milesCount: Int,
        statusCardNumber: String,
        amount: Float,
        comment: String?
    ): Single<PaymentParamsResponse> {
        val params =
            BookingPaymentParams(
                ticketPrice = amount,
                clientCard = statusCardNumber,
                milesCount = milesCount,
                cardId = comment
            )

        return serviceApi.startBookingPayment(params)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Plain start with only cardId set. Every other field takes BookingPaymentParams' defaults.
     */
    fun startBookingPayment(comment: String?): Single<PaymentParamsResponse> {
        val params =
            BookingPaymentParams(
                cardId = comment
            )

        return serviceApi.startBookingPayment(params)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Attaches the chosen payment method code to the order.
     */
    fun setBookingPaymentMethod(orderId: String, paymentMethodCode: String): Single<Any> {
        val params = BookingPaymentMethodParams(
            methodId = paymentMethodCode,
            orderId = orderId
        )
        return serviceApi.setPaymentMethod(params)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Posts to the caller-supplied url, not a fixed endpoint, and has no session guard. Newlines
     * in the token are replaced with spaces before toBase64 is applied.
     */
    fun sendGooglePayToken(
        url: String,
        amount: Float,
        currency: String,
        paymentToken: String
    ): Single<GooglePayTokenResponse> {
        return serviceApi.postGooglePayToken(
            url,
            GooglePayTokenParams(
                amt = amount,
                currency = currency,
                paymentToken = paymentToken
                    .replace('\n', ' ')
                    .toBase64()
            )
        )
    }

    /**
     * Text fields and up to three images go as multipart parts through the helpers at the end.
     */
    fun sendFeedback(
        imageFiles: List<String>,
        firstName: String,
        lastName: String,
        phoneNumber: String,
        email: String,
        message: String
    ): Single<SendFeedbackResponse> {

        // Only the first three paths are used. Missing positions become null parts; for example, a
        // list of two paths sends a null third image, and a fifth path is ignored.
        val firstImagePath = imageFiles.firstOrNull()
        val secondImagePath = imageFiles.getOrNull(1)
        val thirdImagePath = imageFiles.getOrNull(2)

        return serviceApi.sendFeedback(
            createPartFromString(firstName),
            createPartFromString(lastName),
            createPartFromString(phoneNumber),
            createPartFromString(email),
            createPartFromString(message),
            firstImagePath?.let(::getFilePart),
            secondImagePath?.let(::getFilePart),
            thirdImagePath?.let(::getFilePart)
        )
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * The booking variant sends neither a payment method nor a flow stage. Neither tracking call
     * composes the session guard.
     */
    fun trackBookingPayment(orderId: String, amount: Float): Single<Any> {
        val params =
            TrackPaymentParams(
                amount = amount,
                pay_method = null,
                flow_id = null
            )
        return serviceApi.trackBookingPayment(orderId, params)
    }

    fun trackOrderServicesPayment(
        orderId: String,
        amount: Float,
        paymentMethodCode: String,
        isRepeated: Boolean
    ): Single<Any> {
        // The stage is 1 for a first payment attempt and 2 for a repeat. For example, isRepeated =
        // true sends flow_id = 2.
        val stage =
            when (isRepeated) {
                false -> 1
                true -> 2
            }
        val params = TrackPaymentParams(
            amount = amount,
            pay_method = paymentMethodCode,
            flow_id = stage
        )
        return serviceApi.trackOrderServicesPayment(orderId, params)
    }

    /**
     * Checks a status card against the holder's first and last name.
     */
    fun profileVerifyCardStatus(
        cardNumber: String,
        firstName: String,
        lastName: String
    ): Single<StatusCardVerifyResponse> {
        return serviceApi.profileVerifyCardStatus(
            cardNumber,
            firstName,
            lastName
        )
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * clientId is sent in the confirmationGDPRDate field of the sign-up params.
     */
    fun profileSignUp(login: String, clientId: Long): Single<Any> {
        return serviceApi.profileSignUp(
            ProfileSignUpParams(
                login = login,
                confirmationGDPRDate = clientId
            )
        )
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * First login step. The response is returned to the caller, who supplies the attemptId that
     * profileLoginConfirm needs.
     */
    fun profileLogin(login: String): Single<ProfileLoginResponse> {
        return serviceApi.profileLogin(ProfileLoginParams(login))
            .compose(sessionManager.sessionExpirationGuard())
    }

    fun profileLogout(): Single<Any> {
        return serviceApi.profileLogout()
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Confirms the login with the received code and the attempt id.
     */
    fun profileLoginConfirm(code: String, attemptId: String): Single<ProfileLoginConfirmResponse> {
        return serviceApi.profileLoginConfirm(ProfileLoginConfirmParams(code, attemptId))
            .doOnSuccess {
                // Runs before the session guard, so the user id is stored as soon as the server
                // answers. A null id makes this step throw, which turns the success into an error.
                sessionManager.setLoggedInUserId(it.id!!)
            }
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Every argument defaults to null, so callers pass only the fields they change. birthDate is
     * sent as the start of that day, with time 00:00.
     */
    fun profileEdit(
        lastName: String? = null,
        firstName: String? = null,
        middleName: String? = null,
        birthDate: LocalDate? = null,
        email: String? = null,
        avatarPath: String? = null,
        isSubscribed: Boolean? = null,
        phone: String? = null,
        gender: Gender? = null,
        documents: List<ProfileEditParams.Document>? = null
    ): Single<Any> {
        // An Initials object is built only when at least one of the three name parts is non-null.
        // Each part goes through nullIfBlank, so a blank string is not sent as it stands. With all
        // three null, initials stays null.
        val initials = if (firstName != null || lastName != null || middleName != null)
            ProfileEditParams.Initials(
                name = firstName?.nullIfBlank(),
                surname = lastName?.nullIfBlank(),
                secondName = middleName?.nullIfBlank()
            )
        else null

        // The avatar file is read lazily, on subscription. When avatarPath is null, readAvatar is
        // empty and defaultIfEmpty sends the params with avatar left null. A read failure,
        // such as a missing file, fails the whole edit and no request is sent.
        return Maybe.just(
            ProfileEditParams(
                birthday = birthDate?.atStartOfDay(),
                gender = gender,
                email = email,
                phone = phone,
                avatar = null,
                subscribe = isSubscribed,
                initials = initials,
                documents = documents
            )
        )
            .flatMap { params ->
                readAvatar(avatarPath)
                    .map { avatar ->
                        params.copy(avatar = avatar.base64())
                    }
                    .defaultIfEmpty(params)
            }
            .flatMapSingle { readyParams ->
                serviceApi.profileEdit(readyParams)
                    .compose(sessionManager.sessionExpirationGuard())
            }
    }

    fun profileEditConfirmEmail(code: String): Single<Any> {
        // The dataType value selects which pending change, email or phone, the code confirms.
        return serviceApi.profileEditConfirm(ProfileEditConfirmParams(code = code, dataType = "email"))
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Same confirm endpoint as the email variant, with dataType "phone".
     */
    fun profileEditConfirmPhone(code: String): Single<Any> {
        return serviceApi.profileEditConfirm(ProfileEditConfirmParams(code = code, dataType = "phone"))
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Returns an empty Maybe for a null path, which lets profileEdit fall back to params without
     * an avatar.
     */
    private fun readAvatar(avatarPath: String?): Maybe<ByteString> {
        return avatarPath?.let {
            // fromCallable defers the file read until subscription and turns any IOException into
            // onError instead of a thrown exception.
            Maybe.fromCallable {
                val file = File(avatarPath)
                val inputStream = FileInputStream(file)
                // Reads exactly as many bytes as the file length reports. use closes the stream
                // even when the read fails.
                inputStream.use { ByteString.read(it, file.length().toInt()) }
            }
        } ?: Maybe.empty()
    }

    fun profileFetch(): Single<ProfileGetResponse> {
        return serviceApi.profileFetch()
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Sends the subscription params as given, with no session guard.
     */
    fun subscribeToNotification(params: NotificationSubscriptionParams): Single<Any> {
        return serviceApi.subscribeToNotification(params)
    }

    /**
     * The guard is applied to the Single first, then toCompletable drops the response value, so
     * callers see only completion or error.
     */
    fun deleteProfile(): Completable {
        return serviceApi.deleteProfile()
            .compose(sessionManager.sessionExpirationGuard())
            .toCompletable()
    }

    /**
     * Zero means "not set" for both arguments and is sent as null. For example, offset = 20 and
     * limit = 0 send skip = 20 and limit = null; the defaults send both as null.
     */
    fun profileMileTransactions(offset: Int = 0, limit: Int = 0): Single<ProfileMileTransactionsResponse> {
        return serviceApi.profileMileTransactions(
            skip = if (offset == 0) null else offset,
            limit = if (limit == 0) null else limit
        )
            .compose(sessionManager.sessionExpirationGuard())
    }

    fun profileOrders(): Single<ProfileOrdersResultNM> {
        return serviceApi.profileOrders()
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Replaces the code in the response with the code from the request, so callers always get back
     * the code they checked, whatever the server returned there.
     */
    fun checkPromoCode(params: PromoCodeCheckParams): Single<PromoCodeCheckResponse> {
        return serviceApi.checkPromoCode(params)
            .map {
                it.copy(code = params.code)
            }
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Asks the server for the payment state of the given order.
     */
    fun verifyBookingPayment(orderId: String): Single<PaymentVerifyResponse> {
        return serviceApi.verifyBookingPayment(orderId)
            .compose(sessionManager.sessionExpirationGuard())
    }

    /**
     * Fetches the remote configuration through the same session guard as the other calls.
     */
    fun getRemoteConfig(): Single<RemoteConfigResponse> {
        return serviceApi.getRemoteConfig()
            .compose(sessionManager.sessionExpirationGuard())
    }
}

/**
 * Every file is declared as image/jpeg, whatever its real type, and sent under the form field
 * "images" with its own file name. Several files therefore share one field name.
 */
private fun getFilePart(filePath: String): MultipartBody.Part {
  val file = File(filePath)
  val fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
  return MultipartBody.Part.createFormData("images", file.name, fileBody)
}

private fun createPartFromString(descriptionString: String): RequestBody {
  // Each text value becomes a body with the multipart/form-data media type, used for the name,
  // phone, email and message parts of sendFeedback.
  return RequestBody.create(MultipartBody.FORM, descriptionString)
}
