package app.util

import java.text.SimpleDateFormat
import java.util.TimeZone

object TimeUtils {

    private var formatter: SimpleDateFormat? = null

    fun getDayStartMillis(): Long {
        val nowMillis = System.currentTimeMillis()
        // getOffset includes daylight saving time. In UTC+8 (28800000 ms) at 02:00 UTC, (now + 8
        // h) % 24 h = 10 h, so the result is now minus 10 h, i.e. 16:00 UTC the day before, which
        // is local midnight.
        return nowMillis - (nowMillis + TimeZone.getDefault().getOffset(nowMillis)) % (1000 * 60 * 60 * 24)
    }

    // Formats a number of seconds as HH:mm:ss in GMT
    fun formatSeconds(second: Int): String {
        // One formatter is shared across calls; SimpleDateFormat is not thread-safe, so calls must
        // not run concurrently.
        if (formatter == null) {
            formatter = SimpleDateFormat("HH:mm:ss").also {
                it.timeZone = TimeZone.getTimeZone("GMT+00:00")
            }
        }

        // GMT keeps the local offset out, but hours wrap at 24: 3725 gives "01:02:05" and 90000
        // gives "01:00:00".
        return formatter!!.format(second * 1000)
    }
}
