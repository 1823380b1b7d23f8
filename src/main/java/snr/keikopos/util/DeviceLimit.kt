/*
 * Maps a tier name to its device limit, ignoring case; unknown tiers get 3.
 */
package snr.keikopos.util

fun getMaxDevices(tier: String): Int {
    return when (tier.uppercase()) {
        "SMALL" -> 3
        "MEDIUM" -> 5
        "ENTERPRISE" -> 0
        else -> 3
    }
}
