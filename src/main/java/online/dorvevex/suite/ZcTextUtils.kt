/*
 * Text helpers for the Persian UI: Persian digits, grouped numbers, percentages, left-to-right
 * runs inside right-to-left text and Jalali (solar hijri) date-times.
 */
package online.dorvevex.suite

import java.util.Calendar
import java.util.Locale

object ZcTextUtils {
    /** Latin digits 0-9 become Persian ۰-۹; everything else stays. */
    fun faDigits(text: String): String =
        text.map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("")

    /** Thousands grouped with the Persian separator, e.g. 12500 -> "۱۲٬۵۰۰". */
    fun faNumber(value: Long): String = faDigits(String.format(Locale.US, "%,d", value).replace(',', '٬'))

    fun faNumber(value: Int): String = faNumber(value.toLong())

    /** A fraction as a rounded Persian percentage, e.g. 0.43f -> "۴۳٪". */
    fun formatPercent(fraction: Float): String = faDigits(Math.round(fraction * 100).toString()) + "٪"

    /** Wraps text in a left-to-right isolate so Latin codes and links keep their order in RTL text. */
    fun ltr(text: String): String = "\u2066$text\u2069"

    /** Local (device time zone) date and time in the Jalali calendar, e.g. "۱۴۰۳/۰۱/۰۱ ۱۲:۳۰". */
    fun formatJalaliDateTime(epochMs: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = epochMs }
        val gy = cal.get(Calendar.YEAR)
        val gm = cal.get(Calendar.MONTH) + 1
        // Days since the Jalali epoch, counted through the Gregorian leap rules.
        val gy2 = if (gm > 2) gy + 1 else gy
        val monthStart = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + cal.get(Calendar.DAY_OF_MONTH) + monthStart[gm - 1]
        // 12053 days make 33 Jalali years, 1461 days make four.
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        // The first six months have 31 days, the next five 30 and the last 29 or 30.
        val jm = if (days < 186) 1 + days / 31 else 7 + (days - 186) / 30
        val jd = 1 + if (days < 186) days % 31 else (days - 186) % 30
        return faDigits(String.format(Locale.US, "%04d/%02d/%02d %02d:%02d", jy, jm, jd, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)))
    }
}
