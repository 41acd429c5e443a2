/*
 * Supplies a best-estimate current time, and formats, parses and compares date strings. getDate
 * prefers a stored server time advanced by elapsed boot-clock time, then a GPS fix from GPSHelper,
 * then the device clock. getCurrentTime, dateLastSeen and getTimeLogString build on those same
 * sources. Helpers that call setTimeZone use getTimeZone, where a stored server offset overrides
 * the device zone; convertTimeFormat and dateDifference parse in the device's default zone.
 */
package com.helper;

import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.AppApplication;
import com.sellebex.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeHelper {
    public static final String ISO_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    public static final String LONG_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm";
    public static final String TIME_PATTERN_2 = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_PATTERN_3 = "yyyy-MM-dd HH:mm";
    public static final String TIME_PATTERN_4 = "HH:mm:ss";
    public static final String TIME_PATTERN_5 = "HH:mm";
    public static final String IMAGE_TIME_PATTERN = "yyyyMMdd HH.mm";
    public static final String DATE_PATTERN_2 = "yyyy-MM-dd";
    public static final String DATE_PATTERN = "dd.MM.yyyy";
    public static final String DATE_PATTERN_TEXT = "dd MMMM yyyy HH:mm";
    public static final String DATE_PATTERN_FOR_ID = "ddMMyyyyHHmmssMs";

    public static Date getDate() {
        // Both values default to 0 when absent, and 0 in either marks the server time as unusable.
        long serverDate = AppApplication.getInstance().getLong(Constants.SERVER_DATE, 0);
        long realTime = AppApplication.getInstance().getLong(Constants.REAL_TIME, 0);
        long elapsedRealTime = SystemClock.elapsedRealtime();
        if (serverDate != 0 && realTime != 0) {
            if (elapsedRealTime > realTime) {
                // Stored server date is still valid - advance it by the time elapsed since it was saved
                return new Date(serverDate + (elapsedRealTime - realTime));
            }
            // Device was rebooted since the server date was saved, so it can't be used
        }

        // No usable server date - let's try to calculate proper time via GPS
        Location currentLocation = GPSHelper.getInstance().getCurrentLocation();
        if (currentLocation != null) {
            long gpsTime = currentLocation.getTime();
            long timeElapsed = currentLocation.getElapsedRealtimeNanos();
            // The fix's boot-clock stamp is in nanoseconds. Dividing by 1,000,000 gives the fix's
            // age in milliseconds, which is added to its time.
            long diffMs = (SystemClock.elapsedRealtimeNanos() - timeElapsed) / 1000000L;
            long calculatedTime = gpsTime + diffMs;
            long systemTime = System.currentTimeMillis();
            int currentTimezoneOffsetMs = TimeZone.getDefault().getOffset(systemTime);
            // When the estimate is more than two hours from the device clock, the code tries
            // shifting it by the zone offset, then by a fixed three hours. A shift is kept only if
            // it lands within 30 minutes of the device clock. Example: with a +3 h offset, a
            // device clock of 12:00 and an estimate of 09:00, the gap is 3 h and the shifted 12:00
            // fits, so 12:00 is used. If neither shift fits, the unshifted estimate stays.
            if (Math.abs(systemTime - calculatedTime) > 2 * DateUtils.HOUR_IN_MILLIS) {
                long c1 = calculatedTime + currentTimezoneOffsetMs;
                if (Math.abs(systemTime - c1) < 30 * DateUtils.MINUTE_IN_MILLIS) {
                    calculatedTime = c1;
                } else {
                    c1 = calculatedTime + 3 * DateUtils.HOUR_IN_MILLIS;
                    if (Math.abs(systemTime - c1) < 30 * DateUtils.MINUTE_IN_MILLIS) {
                        calculatedTime = c1;
                    }
                }
            }

            return new Date(calculatedTime);
        }

        // Fall back to device time; if its year is before 2024, use 1st of January 2025 instead
        Date currentDateTime = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(currentDateTime);
        int buildYear = c.get(Calendar.YEAR);
        if (buildYear < 2024) {
            c.set(2025, 0, 1, 0, 0, 0);
            currentDateTime = c.getTime();
        }

        return currentDateTime;
    }

    public static TimeZone getTimeZone() {
        // A stored value such as "+03:00" becomes the zone "GMT+03:00"; an empty or null value
        // falls back to the device zone.
        String timeZone = AppApplication.getInstance().getString(Constants.SERVER_TIMEZONE);
        if (TextUtils.isEmpty(timeZone)) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone("GMT" + timeZone);
    }

    /**
     * Parses date with pattern Time and reformats it with Time2, both in the device's default
     * zone; returns an empty string when parsing fails.
     */
    public static String convertTimeFormat(String date, String Time, String Time2) {
        String formattedString;
        DateFormat inputSdf = new SimpleDateFormat(Time);
        DateFormat outputSdf = new SimpleDateFormat(Time2);
        try {
            Date date2 = inputSdf.parse(date);
            formattedString = date2 != null ? outputSdf.format(date2) : "";
        } catch (ParseException ex) {
            formattedString = "";
        }
        return formattedString;
    }

    public static String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_PATTERN);
        dateFormat.setTimeZone(getTimeZone());
        return dateFormat.format(getDate());
    }

    public static String getCurrentTime(String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(getTimeZone());
        return dateFormat.format(getDate());
    }

    /**
     * Returns s2 minus s1 in milliseconds, positive when s2 is later; if either string does not
     * match LONG_TIME_PATTERN, the result stays 0.
     */
    public static long dateDifference(String s1, String s2) {
        long diff = 0;

        try {
            SimpleDateFormat format = new SimpleDateFormat(LONG_TIME_PATTERN);
            Date d1 = null;
            Date d2 = null;

            try {
                d1 = format.parse(s1);
                d2 = format.parse(s2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (d2 != null && d1 != null) {
                diff = d2.getTime() - d1.getTime();
            }
        } catch (Exception ignore) {
        }
        return diff;
    }

    public static String dateLastSeen(String lastSeen) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
            Date d1 = null;
            Date d2 = null;

            try {
                d1 = format.parse(lastSeen);
                // The current time is formatted and parsed back with the same format as lastSeen,
                // so both sides share minute precision and the same parsing zone.
                d2 = format.parse(getCurrentTime());
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }

            long diff = 0;
            if (d2 != null && d1 != null) {
                diff = d2.getTime() - d1.getTime();
            }

            // Integer division truncates into the largest fitting unit: 90,000 ms gives "1min" and
            // 7,200,000 ms gives "2hr". Thirty days or more returns lastSeen with spaces turned
            // into line breaks. A lastSeen in the future gives a negative diff, which lands in the
            // seconds branch.
            if (diff < 60000) {
                return diff / 1000 + "sec";
            } else if (diff < 3600000) {
                return diff / 60000 + "min";
            } else if (diff < 86400000) {
                return diff / 3600000 + "hr";
            } else if (diff < 2592000000L) {
                return diff / 86400000 + "d";
            } else {
                return lastSeen.replace(" ", "\n");
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    public static int getCurrentMonth() {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

    /**
     * Throws ParseException when obj does not match template; parses in getTimeZone's zone, the
     * same zone toStringDate formats in.
     */
    public static Date toDate(String template, String obj) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(template);
        format.setTimeZone(getTimeZone());
        return format.parse(obj);
    }

    public static String toStringDate(String template, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(template);
        format.setTimeZone(getTimeZone());
        return format.format(date);
    }

    /**
     * Builds a diagnostic line with the device clock, the GPS fix time and the stored server time,
     * each followed by its distance from the device clock. Here the GPS time is shown raw, without
     * getDate's age or zone correction.
     */
    public static String getTimeLogString() {
        long serverDate = AppApplication.getInstance().getLong(Constants.SERVER_DATE, 0);
        long realTime = AppApplication.getInstance().getLong(Constants.REAL_TIME, 0);
        long elapsedRealTime = SystemClock.elapsedRealtime();

        String serverTime = "N/A";
        if (serverDate != 0 && realTime != 0) {
            long diff = elapsedRealTime - realTime;
            if (elapsedRealTime > realTime) {
                Date currentDate = new Date(serverDate + diff);
                long calculatedDate = Math.abs(System.currentTimeMillis() - currentDate.getTime());
                String farness = formatAge(calculatedDate);
                serverTime = currentDate.toString() + " (" + farness + ")";
            } else {
                serverTime = "Invalidated (Reboot)";
            }
        }

        String gpsTime = "N/A";
        Location currentLocation = GPSHelper.getInstance().getCurrentLocation();
        if (currentLocation != null) {
            long gpsLong = currentLocation.getTime();
            long calculatedDate = Math.abs(System.currentTimeMillis() - gpsLong);
            String farness = formatAge(calculatedDate);
            gpsTime = new Date(gpsLong).toString() + " (" + farness + ")";
        }

        String deviceTime = "Device: [" + new Date().toString() + "]";
        String gpsTimeLabel = ", GPS: [" + gpsTime + "]";
        String serverTimeLabel = ", Server: [" + serverTime + "]";

        return deviceTime + gpsTimeLabel + serverTimeLabel;
    }

    /**
     * Under one minute it reports whole seconds, otherwise whole minutes, so 125,000 ms gives 2
     * followed by the minutes suffix.
     */
    private static String formatAge(long time) {
        if (time < 60000) {
            return (time / 1000) + " sn önce";
        }
        return (time / 60000) + " dk önce";
    }
}
