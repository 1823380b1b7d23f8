package snr.keikopos.util

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object DateTimeUtils {
    /**
     * Fields are zero-padded, so these strings sort and compare in time order.
     */
    private val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /** Now, local time, as "yyyy-MM-dd HH:mm:ss": the form the code's date strings compare against. */
    fun getCurrentDateTimeString(): String = LocalDateTime.now().format(format)
}
