/*
 * Holds three optional payment URLs that outside code can read but not assign, and compares,
 * hashes and prints them by value, as a data class would.
 */
package ru.ralvodex.utair.domain.models.asyncbooking

class PaymentUrls {
    var redirectUrl: String? = null
        private set
    var returnUrlOk: String? = null
        private set
    var returnUrlFault: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        return this === other ||
            other is PaymentUrls &&
            redirectUrl == other.redirectUrl &&
            returnUrlOk == other.returnUrlOk &&
            returnUrlFault == other.returnUrlFault
    }

    /**
     * Folds the three URL hashes in field order with multiplier 31, counting null as 0, so equal
     * objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = redirectUrl?.hashCode() ?: 0
        result = 31 * result + (returnUrlOk?.hashCode() ?: 0)
        result = 31 * result + (returnUrlFault?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "PaymentUrls(redirectUrl=$redirectUrl, returnUrlOk=$returnUrlOk, returnUrlFault=$returnUrlFault)"
}
