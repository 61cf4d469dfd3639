/*
 * Decorates a Retrofit RxJava2 call adapter so that failed calls emit typed ServerError values
 * instead of raw HTTP exceptions. adapt lets the wrapped adapter build the Single, then attaches
 * an error handler; for an HttpException, tryExtractServerError reads the error body through
 * Retrofit's own converters and maps its key to a ServerError subclass. Any other error, or a body
 * that cannot be turned into a key and user message, is re-emitted unchanged. responseType
 * delegates, so successful responses are parsed exactly as before.
 */
package ru.ralvodex.utair.network.errors

import io.reactivex.Single

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit

import timber.log.Timber

internal class RxCallAdapterErrorHandlingWrapper(
  private val retrofit: Retrofit,
  private val wrapped: CallAdapter<Any, Any>
) : CallAdapter<Any, Any> {

  override fun adapt(call: Call<Any>): Any {
    // The wrapped adapter must produce a Single; any other reactive type fails the cast on the
    // next line.
    val single = wrapped.adapt(call)
    return (single as Single<Any>).onErrorResumeNext { error ->
      val serverError = if (error is HttpException) {
        // Only HTTP errors carry a body worth parsing; network or parse errors pass through as
        // they are.
        tryExtractServerError(retrofit, error)
      } else error
      Single.error(serverError)
    }
  }

  private fun tryExtractServerError(retrofit: Retrofit, e: HttpException): Throwable {
    // The error body is a one-shot stream, so this is the only place that reads it.
    val body = e.response().errorBody()
    // Retrofit picks whichever converter it has registered for ServerErrorJson, so parsing follows
    // the app's JSON setup.
    val converter = retrofit.responseBodyConverter<ServerErrorJson>(
      ServerErrorJson::class.java,
      arrayOfNulls<Annotation>(0)
    )
    val json = if (body != null) {
      // Malformed or non-JSON bodies throw here; they become null and fall back to the original
      // exception.
      try {
        converter.convert(body)
      } catch (e: Throwable) {
        null
      }
    } else null
    // Both key and msgUser are required because every ServerError needs a non-null key and user
    // message; msgDev may be null.
    if (json?.key == null || json.msgUser == null) {
      Timber.d("failed to convert http exception to server error, returning an original one")
      return e
    }
    // Keys match exactly and case-sensitively; for example a body whose key is "BookingNotFound"
    // yields BookingNotFound carrying the HttpException as cause, and an unmatched key yields
    // Unknown.
    return when (json.key) {
      "ObjectNotFound" -> ServerError.ObjectNotFound(json.key, json.msgUser, json.msgDev, e)
      "SirenaFlightTakeOff" -> ServerError.SirenaFlightTakeOff(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "PassengerNotCheckedIn" -> ServerError.PassengerNotCheckedIn(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "BookingNotFound" -> ServerError.BookingNotFound(json.key, json.msgUser, json.msgDev, e)
      "CheckInClosed" -> ServerError.CheckInClosed(json.key, json.msgUser, json.msgDev, e)
      "SirenaFlightNotFound" -> ServerError.SirenaFlightNotFound(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "ServerError" -> ServerError.InternalServerError(json.key, json.msgUser, json.msgDev, e)
      "InvalidAuthToken" -> ServerError.InvalidAuthToken(json.key, json.msgUser, json.msgDev, e)
      "TaisAlreadyPaid" -> ServerError.TaisAlreadyPaid(json.key, json.msgUser, json.msgDev, e)
      "TaisFlightsNotFound" -> ServerError.TaisFlightsNotFound(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "TooMuchPassengersToCheckin" -> ServerError.TooMuchPassengersToCheckin(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "UserInputValidationError" -> ServerError.UserInputValidationError(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "InputValidationError" -> ServerError.InputValidationError(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "TaisBookingTokenError" -> ServerError.TaisBookingTokenError(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "AuthTokenExpired" -> ServerError.AuthTokenExpired(json.key, json.msgUser, json.msgDev, e)
      "ServicesNotFound" -> ServerError.ServicesNotFound(json.key, json.msgUser, json.msgDev, e)
      "JMPRegistrationRestricted" -> ServerError.JmpRegistrationRestricted(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "InvalidRefreshToken" -> ServerError.InvalidRefreshToken(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "ApiVersionDisabled" -> ServerError.ApiVersionDisabled(json.key, json.msgUser, json.msgDev, e)
      "KrrInvalidConfirmCredentials" -> ServerError.KrrInvalidConfirmCredentials(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      "ServicesNotReceived" -> ServerError.ServicesNotReceived(
        json.key,
        json.msgUser,
        json.msgDev,
        e
      )
      else -> ServerError.Unknown(json.key, json.msgUser, json.msgDev, e)
    }
  }

  /**
   * Keeps the body type that the wrapped adapter declared, so successful responses are decoded
   * unchanged.
   */
  override fun responseType(): Type {
    return wrapped.responseType()
  }
}
