/*
 * Sorts throwables into SSL, connectivity, common and network errors, and logs server errors to
 * analytics. reportErrorAnalytics follows a ServerError's HttpException cause to the network
 * request. It records the error key, debug message and URL, and puts placeholders in place of the
 * authorization token and request body. The two private helpers read that token and body for it.
 */
package ru.ralvodex.utair.ui.util

import java.io.ByteArrayOutputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import okhttp3.Request
import okio.Okio
import retrofit2.HttpException
import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

/**
 * True when the throwable or its direct cause is an SSL or certificate exception; deeper causes
 * and null give false.
 */
val Throwable?.isSslException: Boolean
    get() {
        return (this is SSLException || this is CertificateException)
            || (this?.cause is SSLException || this?.cause is CertificateException)
    }

/**
 * Checks only the throwable itself, never its cause.
 */
val Throwable?.isConnectivityError: Boolean
    get() {
        return this is ConnectException
            || this is SocketTimeoutException
            || this is UnknownHostException
    }

val Throwable?.isCommonError: Boolean
    get() {
        return isConnectivityError || isSslException || this is ServerError.ApiVersionDisabled
    }

val Throwable?.isNetworkError: Boolean
    get() {
        return isCommonError || this is ServerError
    }

fun reportErrorAnalytics(error: Throwable, analyticsService: AnalyticsService) {
    if (error !is ServerError) return
    val request = (error.cause as? HttpException)
        ?.response()
        ?.raw()
        ?.networkResponse()
        ?.request()
    val endpoint = request?.url()?.toString() ?: "n/a"
    // Only whether a token is present is logged: a non-blank token becomes "hidden". The body is
    // reported by length only, for example a 42-char body gives "hidden (42 chars)".
    val token = extractToken(request)?.let { "hidden" } ?: "n/a"
    val params = extractRequestBody(request)?.let { "hidden (${it.length} chars)" } ?: "n/a"
    val eventProperties = mapOf(
        "error_key" to error.key,
        "error_message" to (error.debugMessage ?: "n/a"),
        "endpoint" to endpoint,
        "token" to token,
        "params" to params
    )
    analyticsService.logEvent(
        AnalyticsEvent(
            "network_error",
            eventProperties
        )
    )
}

private fun extractToken(request: Request?): String? {
    val authorizationHeader = request?.header("Authorization") ?: return null
    // Strips a leading "Token" scheme and whitespace; a header holding only the scheme gives null,
    // which is logged as "n/a".
    return authorizationHeader.removePrefix("Token").trim().nullIfBlank()
}

// Writes the request body into an in-memory buffer to read it back as text
private fun extractRequestBody(request: Request?): String? {
    val buffer = ByteArrayOutputStream()
    val sink = Okio.buffer(Okio.sink(buffer))
    request?.body()?.writeTo(sink)
    sink.flush()
    return buffer.toString(Charset.defaultCharset().name()).nullIfBlank()
}
