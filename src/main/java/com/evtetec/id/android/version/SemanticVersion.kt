package com.evtetec.id.android.version

/** An interface to tie together version comparison.
 * @property major The major version.
 * @property minor The minor version
 * @property patch The patch version.
 * @property description A description of the full version in major, minor, and patch format.
 */
interface SemanticVersion : Comparable<SemanticVersion> {
    val major: UInt
    val minor: UInt
    val patch: UInt

    /**
     * A description of the semantic version.
     * @return The semantic version.
     */
    fun getDescription(): String {
        // For major 2, minor 0, patch 13 this gives "2.0.13".
        return "${major}.${minor}.${patch}"
    }

    /**
     * Fields are compared in order major, minor, patch, numerically: 1.10.0 sorts after 1.9.5
     * because minor 10 > 9.
     */
    override fun compareTo(other: SemanticVersion): Int {
        if (this.major != other.major) {
            return if (this.major <= other.major) -1 else 1
        }
        if (this.minor != other.minor) {
            return if (this.minor <= other.minor) -1 else 1
        }
        if (this.patch != other.patch) {
            return if (this.patch <= other.patch) -1 else 1
        }
        return 0
    }
}
