/*
 * Turns a named period filter into a DateRange of text bounds, and derives a comparison range from
 * an existing one. Each range built here starts at an ISO date with no time and ends at an ISO
 * date plus 23:59:59, so it covers the whole last day. getComparisonRange reads only the first ten
 * characters of each bound, which fits the ranges resolveDateRange produces.
 */
package snr.keikopos.util

import kotlin.time.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.minus
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

/**
 * today defaults to the current date in the system time zone, and passing it in pins the result to
 * a given day. Only CUSTOM and CUSTOM_RANGE read customStart and customEnd.
 */
fun resolveDateRange(
    filter: DateFilter,
    today: LocalDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date,
    customStart: String? = null,
    customEnd: String? = null
): DateRange {
    return when (filter) {
        DateFilter.HARI_INI -> DateRange(today.toString(), "${today} 23:59:59")

        DateFilter.MINGGU_INI -> {
            // Going back seven days makes the range cover eight calendar days: with today the
            // 10th, it runs from the 3rd to the 10th.
            val weekAgo = today.minus(7, DateTimeUnit.DAY).toString()
            DateRange(weekAgo, "${today} 23:59:59")
        }

        DateFilter.KEMARIN -> {
            val yesterday = today.minus(1, DateTimeUnit.DAY)
            DateRange(yesterday.toString(), "${yesterday} 23:59:59")
        }

        DateFilter.BULAN_INI -> {
            val firstDay = LocalDate(today.year, today.month, 1).toString()
            DateRange(firstDay, "${today} 23:59:59")
        }

        DateFilter.BULAN_LALU -> {
            val currentMonthFirst = LocalDate(today.year, today.month, 1)
            // Stepping back one month from the 1st always lands on a valid day, and it gives the
            // previous month's year and month, including December of last year when today is in
            // January.
            val prevPeriod = currentMonthFirst.minus(1, DateTimeUnit.MONTH)

            val firstDay = LocalDate(
                prevPeriod.year,
                prevPeriod.month,
                1
            ).toString()

            // Hari terakhir bulan lalu = 1 hari sebelum tanggal 1 bulan ini
            val lastDay = currentMonthFirst.minus(1, DateTimeUnit.DAY).toString()
            DateRange(firstDay, "$lastDay 23:59:59")
        }

        DateFilter.TAHUN_INI -> {
            val yearStart = LocalDate(today.year, 1, 1).toString()
            DateRange(yearStart, "${today} 23:59:59")
        }

        DateFilter.CUSTOM -> {
            // A null or blank bound falls back to today, so with both missing the range is just
            // today.
            DateRange(
                customStart?.takeIf { it.isNotBlank() } ?: today.toString(),
                "${customEnd?.takeIf { it.isNotBlank() } ?: today.toString()} 23:59:59"
            )
        }
        // CURRENT_DATE, MTD and YTD build the same ranges as HARI_INI, BULAN_INI and TAHUN_INI.
        DateFilter.CURRENT_DATE -> {
            DateRange(today.toString(), "$today 23:59:59")
        }

        DateFilter.MTD -> {
            val firstDay = LocalDate(today.year, today.month, 1).toString()
            DateRange(firstDay, "${today} 23:59:59")
        }

        DateFilter.YTD -> {
            val yearStart = LocalDate(today.year, 1, 1).toString()
            DateRange(yearStart, "${today} 23:59:59")
        }

        DateFilter.CUSTOM_RANGE -> {
            DateRange(
                customStart?.takeIf { it.isNotBlank() } ?: today.toString(),
                "${customEnd?.takeIf { it.isNotBlank() } ?: today.toString()} 23:59:59"
            )
        }
    }
}

// Rentang pembanding sesuai mode perbandingan
fun getComparisonRange(
    mode: String,
    currentRange: DateRange,
    today: LocalDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
): DateRange {
    // An unrecognised or differently cased mode returns currentRange unchanged.
    return when (mode) {
        "Previous Period" -> {
            val from = LocalDate.parse(currentRange.from.take(10))
            val to = LocalDate.parse(currentRange.to.take(10))
            // daysUntil is one less than the days covered: for the 8th to the 14th it is 6, so the
            // previous period runs from the 1st to the 7th, also seven days.
            val durationDays = from.daysUntil(to)
            val prevTo = from.minus(1, DateTimeUnit.DAY)
            val prevFrom = prevTo.minus(durationDays, DateTimeUnit.DAY)
            DateRange(prevFrom.toString(), "${prevTo} 23:59:59")
        }
        "DoD" -> { // Bandingkan dengan tanggal yang sama bulan lalu
            // Only the start day of the current range is used, and DoD, MoM and YoY each return
            // one single day.
            val currentDay = LocalDate.parse(currentRange.from.take(10))
            val prevDay = currentDay.minus(1, DateTimeUnit.MONTH)
            DateRange(prevDay.toString(), "${prevDay} 23:59:59")
        }
        "MoM" -> {
            val currentDay = LocalDate.parse(currentRange.from.take(10))
            // Month numbers run from 1 to 12, so January gives 0, which switches to December of
            // the previous year.
            val prevMonth = currentDay.month.number - 1
            val year = if (prevMonth < 1) currentDay.year - 1 else currentDay.year
            val month = if (prevMonth < 1) 12 else prevMonth
            // Tanggal dibatasi ke hari terakhir bulan sebelumnya
            val lastDayPrevMonth = LocalDate(currentDay.year, currentDay.month, 1).minus(1, DateTimeUnit.DAY).day
            // The day is clamped to the previous month's length: a range starting on the 31st,
            // after a 30-day month, compares with the 30th.
            val prevDay = LocalDate(year, month, minOf(currentDay.day, lastDayPrevMonth))

            DateRange(prevDay.toString(), "${prevDay} 23:59:59")
        }
        "YoY" -> { // Kalender Year: Bandingkan dengan Tgl/Bln/Thn tepat setahun lalu
            val currentDay = LocalDate.parse(currentRange.from.take(10))
            val prevDay = currentDay.minus(1, DateTimeUnit.YEAR)
            DateRange(prevDay.toString(), "${prevDay} 23:59:59")
        }
        else -> currentRange
    }
}

/**
 * Labels must match exactly, case included; null or any unknown label gives HARI_INI.
 */
fun mapLabelToDateFilter(label: String?): DateFilter {
    return when (label) {
        "Hari Ini" -> DateFilter.HARI_INI
        "Kemarin" -> DateFilter.KEMARIN
        "Minggu Ini" -> DateFilter.MINGGU_INI
        "Bulan Ini" -> DateFilter.BULAN_INI
        "Bulan Lalu" -> DateFilter.BULAN_LALU
        "Tahun Ini" -> DateFilter.TAHUN_INI
        "Custom" -> DateFilter.CUSTOM
        "MTD" -> DateFilter.MTD
        "YTD" -> DateFilter.YTD
        "Current Date" -> DateFilter.CURRENT_DATE
        "Custom Range" -> DateFilter.CUSTOM_RANGE
        else -> DateFilter.HARI_INI
    }
}
