/*
 * Describes one fare combination rule as a marketing fare id, a text and a second fare code. All
 * three are nullable strings that outside code can read but not set.
 */
package ru.ralvodex.utair.network.models

class CombinationRuleNM {
    var marketingFareId: String? = null
        private set
    var text: String? = null
        private set
    var marketingFareCode2: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        return this === other || other is CombinationRuleNM && (this.marketingFareId == other.marketingFareId && this.text == other.text && this.marketingFareCode2 == other.marketingFareCode2)
    }

    override fun hashCode(): Int {
        // The strings fold in declaration order with a factor of 31, so swapping the values of
        // marketingFareId and marketingFareCode2 usually changes the hash.
        var result: Int = if (this.marketingFareId != null) this.marketingFareId!!.hashCode() else 0
        result = 31 * result + (if (this.text != null) this.text!!.hashCode() else 0)
        result = 31 * result + if (this.marketingFareCode2 != null) this.marketingFareCode2!!.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "CombinationRuleNM(marketingFareId=" + this.marketingFareId + ", text=" + this.text + ", marketingFareCode2=" + this.marketingFareCode2 + ")"
    }
}
