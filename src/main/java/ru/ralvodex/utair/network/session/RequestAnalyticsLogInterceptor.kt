/*
 * Logs the response body of requests tagged with a logging header under a given event name, and
 * passes other requests through unchanged. Tagged requests lose their tag headers and ask the
 * server for an uncompressed body, so the text can be read and handed to AnalyticsLogger.
 */
package ru.ralvodex.utair.network.session

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Response

class RequestAnalyticsLogInterceptor(private val logger: AnalyticsLogger) : Interceptor {
  private val utf8Charset = Charset.forName("UTF-8")

  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    val requestHeaders = originalRequest.headers()
    // Only the exact string "true" turns logging on; a tagged request must also carry the
    // event-name header.
    return if (requestHeaders["X-Kode-Log"] == true.toString()) {
      val eventName = requestHeaders["X-Kode-Log-Event-Name"]!!
      val response = chain.proceed(originalRequest.newBuilder()
          .removeHeader("X-Kode-Log")
          .removeHeader("X-Kode-Log-Event-Name")
          .removeHeader("Accept-Encoding")
          .addHeader("Accept-Encoding", "identity")
          .build())
      logger.logNetworkResponse(eventName, readResponseBody(response))
      response
    } else {
      chain.proceed(originalRequest)
    }
  }

  private fun readResponseBody(response: Response): String {
    val body = response.body()
    if (body != null) {
      val source = body.source()
      // Buffers the whole body and later reads a clone, which leaves the original buffer unread
      // for the caller.
      source.request(Long.MAX_VALUE)
      val buffer = source.buffer()
      var charset = utf8Charset
      val contentType = body.contentType()
      if (contentType != null) {
        charset = contentType.charset(utf8Charset) ?: utf8Charset
      }
      // A content length of -1 (unknown) is not 0, so such bodies are still read.
      return if (body.contentLength() != 0L) {
        buffer.clone().readString(charset)
      } else "EMPTY_BODY"
    } else {
      return "NULL_BODY"
    }
  }

  interface AnalyticsLogger {
    fun logNetworkResponse(eventName: String, responseBody: String)
  }

}
