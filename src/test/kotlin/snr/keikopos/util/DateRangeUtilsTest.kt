/*
 * Checks date range resolution for each filter, custom bounds, comparison ranges and label mapping
 * against a fixed today. Start bounds are plain dates and end bounds always carry 23:59:59, so
 * each end covers its whole day.
 */
package snr.keikopos.util

import kotlinx.datetime.LocalDate
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

class DateRangeUtilsTest {
    /**
     * Fixing today keeps every expectation independent of the clock.
     */
    private val today = LocalDate(2026, 3, 10)

    @Test
    fun resolveDateRangeCoversEachFilter() {
        assertEquals(DateRange("2026-03-10", "2026-03-10 23:59:59"), resolveDateRange(DateFilter.HARI_INI, today))
        assertEquals(DateRange("2026-03-09", "2026-03-09 23:59:59"), resolveDateRange(DateFilter.KEMARIN, today))
        // This week runs from seven days before today through today, eight days in all.
        assertEquals(DateRange("2026-03-03", "2026-03-10 23:59:59"), resolveDateRange(DateFilter.MINGGU_INI, today))
        assertEquals(DateRange("2026-03-01", "2026-03-10 23:59:59"), resolveDateRange(DateFilter.BULAN_INI, today))
        // MTD and BULAN_INI give the same range, as do YTD and TAHUN_INI, and CURRENT_DATE matches
        // HARI_INI.
        assertEquals(DateRange("2026-03-01", "2026-03-10 23:59:59"), resolveDateRange(DateFilter.MTD, today))
        assertEquals(DateRange("2026-01-01", "2026-03-10 23:59:59"), resolveDateRange(DateFilter.TAHUN_INI, today))
        assertEquals(DateRange("2026-01-01", "2026-03-10 23:59:59"), resolveDateRange(DateFilter.YTD, today))
        assertEquals(DateRange("2026-03-10", "2026-03-10 23:59:59"), resolveDateRange(DateFilter.CURRENT_DATE, today))
        // Last month across a year boundary, ending on its last day.
        assertEquals(
            DateRange("2025-12-01", "2025-12-31 23:59:59"),
            resolveDateRange(DateFilter.BULAN_LALU, LocalDate(2026, 1, 15))
        )
        // Seen from March, last month ends on the 28th because February of that year has 28 days.
        assertEquals(
            DateRange("2026-02-01", "2026-02-28 23:59:59"),
            resolveDateRange(DateFilter.BULAN_LALU, today)
        )
    }

    @Test
    fun customRangesFallBackToTodayForBlankBounds() {
        assertEquals(
            DateRange("2026-02-01", "2026-02-05 23:59:59"),
            resolveDateRange(DateFilter.CUSTOM, today, "2026-02-01", "2026-02-05")
        )
        // A blank start and a null end both fall back to today.
        assertEquals(
            DateRange("2026-03-10", "2026-03-10 23:59:59"),
            resolveDateRange(DateFilter.CUSTOM_RANGE, today, " ", null)
        )
    }

    @Test
    fun comparisonRangeForEachMode() {
        val week = DateRange("2026-03-01", "2026-03-07 23:59:59")
        // Previous Period moves a seven-day range back by its own length, so days 1 to 7 become
        // the 22nd to the 28th of the month before.
        assertEquals(DateRange("2026-02-22", "2026-02-28 23:59:59"), getComparisonRange("Previous Period", week, today))
        val day31 = DateRange("2026-03-31", "2026-03-31 23:59:59")
        // For the 31st, DoD and MoM both give the last day of the previous month, clamped to the
        // 28th.
        assertEquals(DateRange("2026-02-28", "2026-02-28 23:59:59"), getComparisonRange("DoD", day31, today))
        assertEquals(DateRange("2026-02-28", "2026-02-28 23:59:59"), getComparisonRange("MoM", day31, today))
        val jan = DateRange("2026-01-15", "2026-01-15 23:59:59")
        assertEquals(DateRange("2025-12-15", "2025-12-15 23:59:59"), getComparisonRange("MoM", jan, today))
        val leap = DateRange("2024-02-29", "2024-02-29 23:59:59")
        // YoY from a leap day clamps to the 28th of the year before.
        assertEquals(DateRange("2023-02-28", "2023-02-28 23:59:59"), getComparisonRange("YoY", leap, today))
        // An unknown mode returns the range unchanged.
        assertEquals(week, getComparisonRange("unknown", week, today))
    }

    @Test
    fun labelsMapToFilters() {
        assertEquals(DateFilter.BULAN_LALU, mapLabelToDateFilter("Bulan Lalu"))
        assertEquals(DateFilter.CUSTOM_RANGE, mapLabelToDateFilter("Custom Range"))
        // Labels match by exact case, so lowercase text, like null, falls back to HARI_INI.
        assertEquals(DateFilter.HARI_INI, mapLabelToDateFilter("bulan lalu"))
        assertEquals(DateFilter.HARI_INI, mapLabelToDateFilter(null))
    }
}
