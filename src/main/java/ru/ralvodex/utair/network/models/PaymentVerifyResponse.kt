/*
 * Wraps a nullable success flag with value equality on that flag.
 */
package ru.ralvodex.utair.network.models

class PaymentVerifyResponse {
    var success: Boolean? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentVerifyResponse) return false

        val response = other as PaymentVerifyResponse?

        return if (success != null) success == response!!.success else response!!.success == null

    }

    /**
     * Null hashes to 0, while true and false use the platform Boolean hash, for example 1231 for
     * true.
     */
    override fun hashCode(): Int {
        return if (success != null) success!!.hashCode() else 0
    }

    override fun toString(): String {
        return "PaymentVerifyResponse(success=$success)"
    }
}
