// Stand-in for cwac-netsecurity (not served by any registry): installs a TrustManagerBuilder's
// trust manager into an OkHttp client, written from this app's callers.
package com.commonsware.cwac.netsecurity

import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient

object OkHttp3Integrator {

    /**
     * Makes the client verify servers with [builder]'s trust manager. Call before build().
     */
    @JvmStatic
    fun applyTo(builder: TrustManagerBuilder, okHttpBuilder: OkHttpClient.Builder): OkHttpClient.Builder {
        val trustManager = builder.build()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        return okHttpBuilder.sslSocketFactory(sslContext.socketFactory, trustManager)
    }
}
