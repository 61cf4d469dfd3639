/*
 * Carries payment redirect settings and a status. Equality and hashing are hand-written across all
 * five fields, including the private success flag.
 */
package ru.ralvodex.utair.network.models

class PaymentParamsResponse {
    /**
     * Private with no getter, but it still counts in equals, hashCode and toString.
     */
    private var success: Boolean = false
    var redirectUrl: String? = null
        private set
    var returnUrlOk: String? = null
        private set
    var returnUrlFault: String? = null
        private set
    var status: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentParamsResponse) return false

        // The is-check above already rules out null, so the later !! cannot throw.
        val response = other as PaymentParamsResponse?

        if (success != response!!.success) return false
        if (if (redirectUrl != null) redirectUrl != response.redirectUrl else response.redirectUrl != null) return false
        if (if (returnUrlOk != null) returnUrlOk != response.returnUrlOk else response.returnUrlOk != null) return false
        if (if (returnUrlFault != null) returnUrlFault != response.returnUrlFault else response.returnUrlFault != null) return false
        return if (status != null) status == response.status else response.status == null

    }

    /**
     * Folds the fields in the same order as equals, using factor 31, and a null adds 0. Example:
     * with success true and every string null, the steps give 1, 31, 961, 29791 and 923521.
     */
    override fun hashCode(): Int {
        var result = if (success) 1 else 0
        result = 31 * result + if (redirectUrl != null) redirectUrl!!.hashCode() else 0
        result = 31 * result + if (returnUrlOk != null) returnUrlOk!!.hashCode() else 0
        result = 31 * result + if (returnUrlFault != null) returnUrlFault!!.hashCode() else 0
        result = 31 * result + if (status != null) status!!.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "PaymentParamsResponse(success=$success, redirectUrl=$redirectUrl, returnUrlOk=$returnUrlOk, returnUrlFault=$returnUrlFault, status=$status)"
    }
}
