/*
 * Models a remote configuration reply as a list of Entry records, each with a key, an EntryValue
 * of title, description and mode, and platform and version fields. All three classes expose
 * read-only properties that start as null and hand-write equals, hashCode and toString over every
 * field. Equality is structural all the way down: comparing two responses compares the configs
 * lists element by element, which calls Entry.equals, which in turn calls EntryValue.equals.
 */
package ru.ralvodex.utair.network.models

class RemoteConfigResponse {
    /**
     * Null and an empty list are distinct here: equals treats them as different, and hashCode
     * gives 0 for null but 1 for an empty list.
     */
    var configs: List<Entry>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteConfigResponse) return false

        // List equality depends on order, so the same entries in a different order make two
        // responses unequal.
        if (configs != other.configs) return false

        return true
    }

    override fun hashCode(): Int {
        return configs?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "RemoteConfigResponse(configs=$configs)"
    }

    class Entry {
        var key: String? = null
            private set

        var value: EntryValue? = null
            private set

        var platforms: List<String>? = null
            private set

        var version: Int? = null
            private set

        var android_min: Int? = null
            private set

        var android_max: Int? = null
            private set


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Entry) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (platforms != other.platforms) return false
            if (version != other.version) return false
            if (android_min != other.android_min) return false
            if (android_max != other.android_max) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the six fields in declaration order, multiplying by 31 at each step; with
            // every other field null and only version set to 2, the result is 2, then 62, then
            // 1922.
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (platforms?.hashCode() ?: 0)
            result = 31 * result + (version?.hashCode() ?: 0)
            result = 31 * result + (android_min?.hashCode() ?: 0)
            result = 31 * result + (android_max?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Entry(key=$key, value=$value, platforms=$platforms, version=$version, android_min=$android_min, android_max=$android_max)"
        }
    }

    class EntryValue {
        var title: String? = null
            private set

        var description: String? = null
            private set

        var mode: String? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EntryValue) return false

            if (title != other.title) return false
            if (description != other.description) return false
            if (mode != other.mode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (mode?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "EntryValue(title=$title, description=$description, mode=$mode)"
        }
    }
}
