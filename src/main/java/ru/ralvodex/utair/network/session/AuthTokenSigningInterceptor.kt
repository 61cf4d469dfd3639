package ru.ralvodex.utair.network.session

import okhttp3.Interceptor
import okhttp3.Response

class AuthTokenSigningInterceptor(private val sessionManager: DefaultAuthSessionManager) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    // Null unless both token and refresh token are stored and non-empty; then the request goes
    // unsigned.
    val token = sessionManager.getSessionToken()
    // add token header to request only when valid session is present
    val request =
        if (token != null) {
          // do not sign the request if an auth token header is already set
          if (originalRequest.header("Authorization").isNullOrEmpty()) {
            originalRequest.newBuilder()
                .addHeader("Authorization", "Token ${token.token}")
                .build()
          } else {
            originalRequest
          }
        } else {
          originalRequest
        }
    return chain.proceed(request)
  }
}
