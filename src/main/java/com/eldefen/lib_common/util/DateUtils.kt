/*
 * Turns timestamps into display text: fixed date patterns in the app's locale, relative "ago"
 * labels, and countdown labels built from string resources. formatDate is the shared renderer, and
 * formatTimeAgo falls back to it for older times. formatTimeAgo and formatTimeLeft take seconds,
 * while the other methods take milliseconds.
 */
package com.eldefen.lib_common.util

import android.app.Activity
import com.eldefen.lib_common.R
import com.eldefen.lib_common.base.GcbBaseApplication
import com.eldefen.lib_common.locale.LocaleUtils
import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

/**
 * Millisecond spans used as the upper bounds of the relative-time buckets below.
 */
private const val HOUR_MILLIS = 1000 * 60 * 60L
private const val DAY_MILLIS = HOUR_MILLIS * 24
private const val WEEK_MILLIS = DAY_MILLIS * 7L

fun formatDateUs(time: Long): String {
    return formatDate(time, "MM/dd/yyyy")
}

fun formatDateIso(time: Long): String {
    return formatDate(time, "yyyy-MM-dd")
}

fun formatDate(date: Long, format: String): String {
    // A new formatter is built on each call with the locale taken from the application instance,
    // so a locale change applies from the next call.
    val simpleDateFormat = SimpleDateFormat(format, LocaleUtils.getLocale(GcbBaseApplication.getInstance()))
    return simpleDateFormat.format(Date(date))
}

// time is in seconds
fun formatTimeAgo(time: Long, activity: Activity?): String {
    // Seconds are scaled to milliseconds before the comparisons. Each bucket divides down and
    // truncates, so a delta of 90 minutes (5,400,000 ms) is under a day and shows 1 hour.
    val delta = System.currentTimeMillis() - time * 1000L
    return when {
        delta < HOUR_MILLIS -> {
            (delta / 1000 / 60).toString() + activity?.resources?.getString(R.string.deal_minutes_ago)
        }
        delta < DAY_MILLIS -> {
            (delta / 1000 / 60 / 60).toString() + activity?.resources?.getString(R.string.deal_hours_ago)
        }
        delta < DAY_MILLIS * 4 -> {
            (delta / 1000 / 60 / 60 / 24).toString() + activity?.resources?.getString(R.string.deal_days_ago)
        }
        else -> {
            // Four days or more shows the absolute date and time.
            formatDate(time * 1000L, "MM/dd/yyyy HH:mm")
        }
    }
}

fun formatDealDate(timeMillis: Long, pattern: String, expires: Boolean = false, activity: Activity? = null): String {
    val format = SimpleDateFormat("MM/dd/yyyy", LocaleUtils.getLocale(GcbBaseApplication.getInstance()))
    return if (expires) {
        (activity?.resources?.getString(R.string.deal_expires) + " " + format.format(Date(timeMillis)))
    } else {
        format.format(Date(timeMillis))
    }
}

// time is a remaining duration in seconds
fun formatTimeLeft(time: Long, activity: Activity?): String {
    // Seconds carry up into minutes, hours and days. For example, 90061 gives 1501 minutes and 1
    // second, then 25 hours and 1 minute, then 1 day and 1 hour.
    var sec = time.toInt()
    var min = 0
    var hour = 0
    var day = 0
    if (sec >= 60) {
        min = sec / 60
        sec %= 60
    }
    if (min >= 60) {
        hour = min / 60
        min %= 60
    }
    if (hour >= 24) {
        day = hour / 24
        hour %= 24
    }
    // The largest nonzero unit picks the template, and the template gets that unit and the next
    // smaller one. Zero or negative input reaches the seconds-only template.
    return if (day != 0) {
        val text = activity?.resources!!.getString(R.string.deal_end_days)
        text.format(day.toString(), hour.toString())
    } else if (hour > 0) {
        val text = activity?.resources!!.getString(R.string.deal_end_hours)
        text.format(hour.toString(), min.toString())
    } else if (min > 0) {
        val text = activity?.resources!!.getString(R.string.deal_end_minutes)
        text.format(min.toString(), sec.toString())
    } else {
        val text = activity?.resources!!.getString(R.string.deal_end_seconds)
        text.format(sec.toString())
    }
}
}
