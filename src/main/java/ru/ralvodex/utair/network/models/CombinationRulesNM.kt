/*
 * Groups the rules listed under contradict into one nullable list, which alone decides equality
 * and the hash, with null hashing to 0.
 */
package ru.ralvodex.utair.network.models

class CombinationRulesNM {
    var contradict: List<CombinationRuleNM>? = null
        private set

    override fun equals(other: Any?): Boolean {
        return this === other || other is CombinationRulesNM && this.contradict == other.contradict
    }

    override fun hashCode(): Int {
        return if (this.contradict != null) this.contradict!!.hashCode() else 0
    }

    override fun toString(): String {
        return "CombinationRulesNM(contradict=" + this.contradict + ")"
    }
}
