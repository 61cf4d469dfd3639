/*
 * Defines the typed errors that RxCallAdapterErrorHandlingWrapper emits when a failed HTTP call
 * has a recognized error body. Each subclass of the sealed ServerError carries the same data, the
 * server key, a user-facing message and an optional debug message, and differs only by type. This
 * lets callers branch with when or is checks on the error kind, while the key still holds the raw
 * string. The cause is normally the originating HttpException, so status code and response stay
 * reachable.
 */
package ru.ralvodex.utair.network.errors

/**
 * The exception message is userMessage, so getMessage and logs show the user text rather than the
 * key; key keeps the exact server string even for Unknown.
 */
sealed class ServerError(
  val key: String,
  val userMessage: String,
  val debugMessage: String?,
  e: Throwable?
) : RuntimeException(userMessage, e) {

  /**
   * Server error whose key has no dedicated type.
   */
  class Unknown(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  /**
   * Each subclass below is built by the wrapper from exactly one key, usually a key spelled the
   * same as the class name.
   */
  class ObjectNotFound(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class SirenaFlightTakeOff(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class PassengerNotCheckedIn(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class BookingNotFound(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class CheckInClosed(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class SirenaFlightNotFound(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  /**
   * Built for the server key "ServerError", renamed here to avoid clashing with the sealed
   * parent's name.
   */
  class InternalServerError(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class InvalidAuthToken(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class TaisAlreadyPaid(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  /**
   * The only subclass with defaults, so it can be built without a debug message or underlying
   * exception, for example from local code rather than from an HTTP response.
   */
  class TaisFlightsNotFound(
    key: String,
    userMessage: String,
    debugMessage: String? = null,
    cause: Throwable? = null
  ) : ServerError(key, userMessage, debugMessage, cause)

  class TooMuchPassengersToCheckin(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class UserInputValidationError(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class InputValidationError(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class TaisBookingTokenError(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class AuthTokenExpired(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class ServicesNotFound(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  /**
   * Built for the key "JMPRegistrationRestricted"; only the class name changes the capitalization.
   */
  class JmpRegistrationRestricted(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class InvalidRefreshToken(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class ApiVersionDisabled(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  class KrrInvalidConfirmCredentials(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)

  /**
   * Built for the key "ServicesNotReceived"; new kinds need both a subclass here and a matching
   * branch in the wrapper, or they arrive as Unknown.
   */
  class ServicesNotReceived(
    key: String,
    userMessage: String,
    debugMessage: String?,
    cause: Throwable?
  ) : ServerError(key, userMessage, debugMessage, cause)
}
