/*
 * ZcTextUtils' Jalali date-time in the device's time zone, around Nowruz and a leap Esfand.
 */
package online.dorvevex.suite

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Instant
import java.util.TimeZone

class TextUtilsTest {
    @Test
    fun jalaliDatesInTheDeviceTimeZone() {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"))
        try {
            fun at(utc: String) = ZcTextUtils.formatJalaliDateTime(Instant.parse(utc).toEpochMilli())
            assertEquals("۱۴۰۲/۱۲/۲۹ ۲۳:۵۹", at("2024-03-19T20:29:00Z"))
            // 23:30 UTC is already the next day (Nowruz) in Tehran.
            assertEquals("۱۴۰۳/۰۱/۰۱ ۰۳:۰۰", at("2024-03-19T23:30:00Z"))
            assertEquals("۱۴۰۳/۰۷/۰۱ ۱۲:۳۰", at("2024-09-22T09:00:00Z"))
            assertEquals("۱۴۰۳/۱۰/۱۱ ۰۸:۰۵", at("2024-12-31T04:35:00Z"))
            // 1403 is a leap year: Esfand has a 30th day before Nowruz 1404.
            assertEquals("۱۴۰۳/۱۲/۳۰ ۱۲:۰۰", at("2025-03-20T08:30:00Z"))
            assertEquals("۱۴۰۴/۰۱/۰۱ ۱۲:۰۰", at("2025-03-21T08:30:00Z"))
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
