/*
 * Splits a Date into separate date and time values and merges such a pair back into a Date
 * property, copying fields through Calendar instances in the default time zone. The pair that
 * toDateTime returns is in the form fromDateTime reads back.
 */
@file:JvmName("DateEx")

package com.alnolix.util.java

import java.util.Calendar
import java.util.Date
import kotlin.reflect.KMutableProperty0

/**
 * @return a pair <Date, Time> of the supplied date
 */
fun Date.toDateTime(): Pair<Date, Date> {
    val dateCalendar = Calendar.getInstance().apply { time = this@toDateTime }

    // Only year, month and day are copied; every other field keeps the value
    // Calendar.getInstance() gave it.
    val date = Calendar.getInstance().apply {
        set(Calendar.YEAR, dateCalendar[Calendar.YEAR])
        set(Calendar.MONTH, dateCalendar[Calendar.MONTH])
        set(Calendar.DAY_OF_MONTH, dateCalendar[Calendar.DAY_OF_MONTH])
    }.time

    // Only hour, minute and second are copied, so its day fields come from the moment of the call.
    val time = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, dateCalendar[Calendar.HOUR_OF_DAY])
        set(Calendar.MINUTE, dateCalendar[Calendar.MINUTE])
        set(Calendar.SECOND, dateCalendar[Calendar.SECOND])
    }.time

    return Pair(date, time)
}


/**
 * Sets the date with the date and time fields, if both are given
 * @param date the date
 * @param time the time
 */
fun KMutableProperty0<Date>.fromDateTime(date: Date?, time: Date?) {
    // If either part is null, the property is left unchanged.
    if (date != null && time != null) {
        val dateCalendar = Calendar.getInstance().apply { setTime(date) }
        val timeCalendar = Calendar.getInstance().apply { setTime(time) }

        set(
            Calendar.getInstance().apply {
                set(Calendar.YEAR, dateCalendar[Calendar.YEAR])
                set(Calendar.MONTH, dateCalendar[Calendar.MONTH])
                set(Calendar.DAY_OF_MONTH, dateCalendar[Calendar.DAY_OF_MONTH])
                set(Calendar.HOUR_OF_DAY, timeCalendar[Calendar.HOUR_OF_DAY])
                set(Calendar.MINUTE, timeCalendar[Calendar.MINUTE])
                set(Calendar.SECOND, timeCalendar[Calendar.SECOND])
            }.time
        )
    }
}
