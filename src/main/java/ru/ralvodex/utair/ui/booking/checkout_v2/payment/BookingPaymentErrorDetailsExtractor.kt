/*
 * Converts payment errors into error view descriptions. An HTTP error's body is parsed as a
 * GooglePayTokenResponse, and a known status swaps the title and subtitle for payment-specific
 * resources. Any other error goes to the default extractor unchanged.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import android.content.Context

import java.io.IOException

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi

import retrofit2.HttpException

import ru.ralvodex.utair.network.models.GooglePayTokenResponse
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class BookingPaymentErrorDetailsExtractor(
        context: Context,
        analyticsService: AnalyticsService
) : DefaultErrorDetailsExtractor(context, analyticsService) {
    private val moshi: Moshi = Moshi.Builder().build()

    override fun extractUnknownErrorDetails(error: Throwable): ErrorViewDesc {
        if (error is HttpException) {
            return tryExtractGooglePayError(error)
        }
        return super.extractUnknownErrorDetails(error)
    }

    private fun tryExtractGooglePayError(e: HttpException): ErrorViewDesc {
        val responseAdapter: JsonAdapter<GooglePayTokenResponse> = moshi.adapter(GooglePayTokenResponse::class.java)
        // The status is upper-cased, so "max_attempts" matches MAX_ATTEMPTS. A missing body,
        // malformed JSON or a read failure all yield INVALID_JSON, while a parsed body with no
        // status yields null.
        val status = try {
            val responseBody = e.response().errorBody()?.string()
                    ?: throw JsonEncodingException("empty response body")
            responseAdapter.fromJson(responseBody)?.status
                    ?.toUpperCase()
        } catch (jsonEncodingException: JsonEncodingException) {
            "INVALID_JSON"
        } catch (jsonDataException: JsonDataException) {
            "INVALID_JSON"
        } catch (ioException: IOException) {
            "INVALID_JSON"
        }
        var errorMessageRes: Int? = null
        // A null or unrecognised status leaves errorMessageRes null, and the base description is
        // returned as is.
        when (status) {
            "WRONG_AMOUNT", "INVALID_JSON" -> errorMessageRes = R.string.booking_checkout_apay_error_generic
            "MAX_ATTEMPTS" -> errorMessageRes = R.string.booking_checkout_apay_error_max_attempts
            "ALREADY_PROCESSED" -> errorMessageRes = R.string.booking_checkout_apay_error_already_processed
        }
        // The base description is always built from the same HttpException; only the title and
        // subtitle change, and their text fields are set to null so only the resource ids remain.
        return super.extractUnknownErrorDetails(e).let { errorDesc ->
            if (errorMessageRes != null) {
                errorDesc.copy(titleTextRes = R.string.booking_checkout_apay_error_title,
                        titleText = null,
                        subtitleTextRes = errorMessageRes,
                        subtitleText = null)
            } else errorDesc
        }
    }
}
