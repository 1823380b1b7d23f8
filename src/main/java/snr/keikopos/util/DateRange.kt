package snr.keikopos.util

/** A date range: from is yyyy-MM-dd, to is yyyy-MM-dd 23:59:59. */
data class DateRange(val from: String, val to: String)
