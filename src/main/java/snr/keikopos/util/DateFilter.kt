package snr.keikopos.util

/** The date filters that resolveDateRange and mapLabelToDateFilter know. */
enum class DateFilter {
    /**
     * Two naming sets live side by side; CUSTOM and CUSTOM_RANGE are distinct values.
     */
    HARI_INI, KEMARIN, MINGGU_INI, BULAN_INI, BULAN_LALU, TAHUN_INI, CUSTOM,
    CURRENT_DATE, MTD, YTD, CUSTOM_RANGE
}
