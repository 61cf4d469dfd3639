/*
 * Rewrites each request passing through the OkHttp chain with fixed client headers, then returns
 * the response unchanged.
 */
package ru.ralvodex.utair.network.session

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import ru.ralvodex.utair.domain.models.app.AppInfo

class RequestHeadersInterceptor(
    private val appInfo: AppInfo
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any existing value, while addHeader() appends, so a request already
        // carrying Accept keeps both values.
        val resp = chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", "android")
                .header("App-Version", appInfo.appVersion)
                .addHeader("Accept", "application/json")
                .build()
        )

        return resp
    }
}
