// Stand-in for cwac-netsecurity (not served by any registry): builds the trust manager that
// OkHttp3Integrator installs, written from this app's callers.
package com.commonsware.cwac.netsecurity

import android.content.Context
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The trust manager comes from the platform. On Android 7 and later the platform's default trust
 * manager already applies the network security config that the manifest names; on older
 * versions that config is not applied and the system's trusted CAs are used.
 */
class TrustManagerBuilder {

    /**
     * Trusts what the manifest's network security config allows. The platform reads that config
     * itself, so nothing is taken from [context].
     */
    @Suppress("UNUSED_PARAMETER")
    fun withManifestConfig(context: Context): TrustManagerBuilder = this

    /**
     * The platform's own trust manager, unwrapped, so OkHttp can still use its per-host checks.
     */
    fun build(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
            ?: throw IllegalStateException("The platform offers no X509TrustManager")
    }
}
