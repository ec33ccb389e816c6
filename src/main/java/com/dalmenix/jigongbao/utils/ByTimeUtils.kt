package com.dalmenix.jigongbao.utils

import java.text.SimpleDateFormat
import java.util.Calendar

class ByTimeUtils {
    companion object {
        @JvmStatic
        fun timeFormat(pattern: String, millis: Long): String = SimpleDateFormat(pattern).format(millis)

        /**
         * Rewrites text from one pattern to another; text that does not parse comes back as it is.
         */
        @JvmStatic
        fun timeFormat(fromPattern: String, toPattern: String, text: String?): String {
            return try {
                // Null text throws inside the try and comes back as an empty string.
                SimpleDateFormat(toPattern).format(SimpleDateFormat(fromPattern).parse(text))
            } catch (e: Exception) {
                text ?: ""
            }
        }

        @JvmStatic
        fun timeParse(pattern: String, text: String): Long = SimpleDateFormat(pattern).parse(text).time

        /**
         * Day names of a month for a picker: item 0 means all days, then "01", "02", ...
         */
        @JvmStatic
        fun getDays(year: Int, month: Int): ArrayList<String> {
            val calendar = Calendar.getInstance()
            // Calendar months start at 0 while month here starts at 1, e.g. month 2 of a leap year
            // gives 29 days.
            calendar.set(year, month - 1, 1)
            // With "全部" at index 0, each day's index equals its number.
            val days = arrayListOf("全部")
            for (day in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) days.add(String.format("%02d", day))
            return days
        }
    }
}
