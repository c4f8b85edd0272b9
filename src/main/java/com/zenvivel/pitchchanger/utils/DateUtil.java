/*
 * Converts between date-time strings, epoch milliseconds and display strings. It mostly uses
 * Joda-Time, with java.text SimpleDateFormat and Calendar in a few methods. Most string methods
 * parse the input with one pattern, most often TIME_ZONE_FORMAT, and print it again with another.
 * Those that check for empty input return "" or false for it. The rest throw on empty, null or
 * mismatched text. Each call builds its own formatter, and the methods share only the immutable
 * pattern constants, so they can be called in any order.
 */
package com.zenvivel.pitchchanger.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

/**
 * The lint suppression covers the SimpleDateFormat constructors below that take no Locale and so
 * use the device default.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";
    /**
     * The quoted kanji are printed literally around zero-padded fields, so month 3 day 5 becomes
     * "03月05日".
     */
    private static final String DATE_FORMAT_JP = "yyyy'年'MM'月'dd'日'";
    /**
     * Single M and d drop leading zeros, so month 3 day 5 prints as "3月5日".
     */
    private static final String DATE_FORMAT_JP_ONE = "yyyy'年'M'月'd'日'";
    /**
     * "E" prints the short day-of-week name in whatever locale the caller passes.
     */
    private static final String DATE_FORMAT_WEEKEND = "E";
    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATETIME_FORMAT_SLASH = "yyyy/MM/dd HH:mm";
    private static final String DATETIME_FORMAT_YEAR_MONTH_DAY = "yyyy/MM/dd";
    private static final String DATETIME_FORMAT_MMDD = "MM/dd";
    private static final String DATETIME_FORMAT_MMDDHH = "MM/dd HH";
    private static final String DATETIME_FORMAT_MDH = "M/d H";
    /**
     * Joda treats non-ASCII-letter characters as literal text, so the unquoted kanji here behave
     * like the quoted ones in DATE_FORMAT_JP.
     */
    private static final String DATETIME_FORMAT_JP = "yyyy年MM月dd日 HH:mm";
    private static final String DATETIME_FORMAT_JP_CHAT = "MM月dd日 HH:mm";
    private static final String DATE_FORMAT_YYYYMM_JP = "yyyy'年'MM'月'";
    /**
     * The main input format: it has milliseconds and a numeric offset such as "+0900". Parsed
     * values keep the instant but are shown in the device's default zone, not in the offset that
     * was written.
     */
    private static final String TIME_ZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * The same idea with a space before the offset and no milliseconds; only getChatDateFormat
     * parses with it.
     */
    private static final String TIME_ZONE_FIREBASE = "yyyy-MM-dd HH:mm:ss Z";
    /**
     * Produces a 14-digit string with no separators, so values of this form sort the same as text
     * and as time.
     */
    private static final String TIME_STAMP = "yyyyMMddHHmmss";
    private static final String TIME_FORMAT = "HH:mm";

    /**
     * Formats milliseconds as day/month/year in the default zone and also writes the result to
     * standard output.
     */
    public static String getTimeStamp(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String today = dateFormat.format(new Date(date));
        System.out.println("Today is " + today);
        return today;
    }

    /**
     * Uses the device's default time zone, as do the other "now" methods.
     */
    public static String getNowDate() {
        return DateTime.now().toString(DATETIME_FORMAT);
    }

    public static String getNowDateJp() {
        return DateTime.now().toString(DATETIME_FORMAT_JP);
    }

    public static String getNowTimeStamp() {
        return DateTime.now().toString(TIME_STAMP);
    }

    public static String getDate(long date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString(DATETIME_FORMAT);
    }

    public static String getDateJp(long date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.toString(DATETIME_FORMAT_JP);
    }

    /**
     * Empty or null input gives false without parsing. Any other text must match DATETIME_FORMAT
     * exactly, or Joda throws IllegalArgumentException.
     */
    public static boolean isBeforeNow(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return false;
        }
        return DateTimeFormat
                .forPattern(DATETIME_FORMAT)
                .parseDateTime(dateTime)
                .isBeforeNow();
    }

    /**
     * The same as isBeforeNow, but the input must carry milliseconds and an offset.
     */
    public static boolean isBeforeNowTimezone(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return false;
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .isBeforeNow();
    }

    /**
     * Gives the same text as the date part of getNowDate, but it is produced through java.text.
     */
    public static String getCurrentYearMonthDay() {
        return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
    }

    /**
     * Empty input gives false here too, so an empty string counts as neither before nor after now.
     */
    public static boolean isAfterNowTimezone(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return false;
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .isAfterNow();
    }

    /**
     * This method has no empty check. It returns true once the moment `hour` hours after the given
     * time has passed. For example, a time of 10:00:00 with hour 2 becomes true from 12:00:00 on,
     * and a negative hour moves the threshold earlier.
     */
    public static boolean isBeforeTargetDateTimeThanHour(String dateTime, int hour) {
        return DateTimeFormat
                .forPattern(DATETIME_FORMAT)
                .parseDateTime(dateTime)
                .plusHours(hour)
                .isBeforeNow();
    }

    /**
     * The input format differs from the output format, so milliseconds and the offset are lost in
     * the result. plusDays keeps the wall-clock time across daylight-saving changes.
     */
    public static String addDay(String dateTime, int n) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .plusDays(n)
                .toString(DATETIME_FORMAT);
    }

    /**
     * Reads and writes DATETIME_FORMAT, so results can be fed back into this method or into
     * isBeforeNow.
     */
    public static String addDayOnDateTimeFormat(String dateTime, int n) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(DATETIME_FORMAT)
                .parseDateTime(dateTime)
                .plusDays(n)
                .toString(DATETIME_FORMAT);
    }

    /**
     * Keeps only the zero-padded date in the device zone, which can differ from the date written
     * in the input when its offset differs.
     */
    public static String getDateFormatJp(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATE_FORMAT_JP);
    }

    /**
     * The same as getDateFormatJp, but without leading zeros.
     */
    public static String getDateFormatOneJpTimeZone(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATE_FORMAT_JP_ONE);
    }

    /**
     * Expects a date-only "yyyy-MM-dd" input. Time-of-day text makes the parse throw.
     */
    public static String getDateFormatOneJp(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(BIRTHDAY_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATE_FORMAT_JP_ONE);
    }

    /**
     * Returns only the short Japanese weekday name, not the date.
     */
    public static String getWeekFormatJp(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATE_FORMAT_WEEKEND, Locale.JAPANESE);
    }

    /**
     * The month is 1-based, as Joda requires. The hour and minute are checked by withTime, but
     * they never appear in the output because the pattern holds only the date. Out-of-range values
     * such as day 31 in a 30-day month throw.
     */
    public static String getDateFormatJp(int year, int month, int day, int hour, int min) {
        return new DateTime()
                .withDate(year, month, day)
                .withTime(hour, min, 0, 0)
                .toString(DATE_FORMAT_JP);
    }

    /**
     * Prints only the year and month, for example "2020年03月".
     */
    public static String getDateFormatYyyyMmJp(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATE_FORMAT_YYYYMM_JP);
    }

    /**
     * Prints the date and the 24-hour time in the device zone, with the kanji separators.
     */
    public static String getDateTimeFormatJp(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_JP);
    }

    /**
     * Converts the offset format into DATETIME_FORMAT, so the result can be passed to the methods
     * that parse that format.
     */
    public static String getDateTimeFormat(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT);
    }

    /**
     * Interprets the milliseconds in the default zone.
     */
    public static String getDateTimeFormatJp(long dateTime) {
        DateTime d = new DateTime().withMillis(dateTime);
        return d.toString(DATETIME_FORMAT_JP);
    }

    /**
     * This and the following slash and MM/dd methods all parse TIME_ZONE_FORMAT. They differ only
     * in the output pattern.
     */
    public static String getDatetimeFormatSlash(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_SLASH);
    }

    public static String getMonthYearDayFormatSlash(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_YEAR_MONTH_DAY);
    }
    public static String getMonthDayFormatSlash(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_MMDD);
    }

    public static String getDatetimeFormatMMDDHH(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_MMDDHH);
    }
    /**
     * Formats epoch milliseconds as month/day in the default zone.
     */
    public static String getDateFormatMMDD(long date) {
        if (TextUtils.isEmpty(String.valueOf(date))) {
            return "";
        }
        return new DateTime()
                .withMillis(date)
                .toString(DATETIME_FORMAT_MMDD);
    }


    /**
     * No field is padded: month 3, day 5, hour 9 gives "3/5 9".
     */
    public static String getDatetimeFormatMDH(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_MDH);
    }

    /**
     * Gives the same result as getMonthDayFormatSlash and getMonthDayFormat.
     */
    public static String getDatetimeFormatMMDD(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_MMDD);
    }

    /**
     * Prints the hour as two digits and parses it back, giving 0 to 23 in the device zone. It has
     * no empty check, so empty or null input throws.
     */
    public static Integer getHourInteger(String strDate) {
        String hour = DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(strDate)
                .toString("HH");
        return Integer.parseInt(hour);
    }

    /**
     * Gives the day of the month as 1 to 31 in the device zone. It has no empty check.
     */
    public static Integer getDayInteger(String strDate) {
        String day = DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(strDate)
                .toString("dd");
        return Integer.parseInt(day);
    }
    public static String getYearMonthDayFormat(String dateTime){
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString("yyyy-MM-dd");
    }

    /**
     * Parses the space-separated offset format and prints month, day and time in the device zone.
     */
    public static String getChatDateFormat(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FIREBASE)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_JP_CHAT);
    }

    /**
     * Compares instants, so inputs written with different offsets are ordered correctly. Equal
     * instants give false.
     */
    public static boolean isAfter(String dateTime1, String dateTime2) {
        DateTime dt1 = DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime1);
        DateTime dt2 = DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime2);
        return dt1.isAfter(dt2);
    }

    /**
     * Neither string has an offset, so both are read as wall-clock times in the default zone.
     */
    public static boolean isAfterWithDateTime(String dateTime1, String dateTime2) {
        DateTime dt1 = DateTimeFormat
                .forPattern(DATETIME_FORMAT)
                .parseDateTime(dateTime1);
        DateTime dt2 = DateTimeFormat
                .forPattern(DATETIME_FORMAT)
                .parseDateTime(dateTime2);
        return dt1.isAfter(dt2);
    }

    /**
     * This method and getTime have no empty check, so empty or null input makes the parse throw.
     */
    public static Date getDate(String dateTime) {
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toDate();
    }

    public static long getTime(String dateTime) {
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .getMillis();
    }

    /**
     * Builds the date only to check it. The output holds just HH:mm, so for valid input the result
     * depends only on hour and min.
     */
    public static String getTimeFormat(int year, int month, int day, int hour, int min) {
        return new DateTime()
                .withDate(year, month, day)
                .withTime(hour, min, 0, 0)
                .toString(TIME_FORMAT);
    }

    /**
     * Gives six digits with no separators, for example "093005", in the default zone.
     */
    public static String getTimeFormat(long date) {
        return new DateTime()
                .withMillis(date)
                .toString("HHmmss");
    }
    /**
     * Returns the HH:mm part of an offset-format string in the device zone.
     */
    public static String getTimeFormat(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(TIME_FORMAT);
    }
    public static String getMonthDayFormat(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(TIME_ZONE_FORMAT)
                .parseDateTime(dateTime)
                .toString(DATETIME_FORMAT_MMDD);
    }

    /**
     * Counts whole years elapsed, so a birthday not yet reached this year gives one less. For
     * example, someone born on month 6 day 1 is still 29 on month 5 day 31 of the year they turn
     * 30.
     */
    public static int getAge(String birthday) {
        return Years.yearsBetween(
                LocalDate.parse(birthday, DateTimeFormat.forPattern(BIRTHDAY_FORMAT)),
                new LocalDate())
                .getYears();
    }

    public static String getBirthdayFormat(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        return DateTimeFormat
                .forPattern(BIRTHDAY_FORMAT)
                .parseDateTime(birthday)
                .toString(DATE_FORMAT_JP);
    }

    /**
     * For non-negative input, the minutes are zero-padded to two digits: 125 gives "2h05" and 60
     * gives "1h00".
     */
    public static String formatHoursAndMinutes(int totalMinutes) {
        String minutes = Integer.toString(totalMinutes % 60);
        minutes = minutes.length() == 1 ? "0" + minutes : minutes;
        return (totalMinutes / 60) + "h" + minutes ;
    }

    /**
     * The part after the dot is minutes, not a decimal fraction: 90 gives "1.30", not "1.5".
     */
    public static String formatHoursAndMinutesNew(int totalMinutes) {
        String minutes = Integer.toString(totalMinutes % 60);
        minutes = minutes.length() == 1 ? "0" + minutes : minutes;
        return (totalMinutes / 60) + "." + minutes ;
    }

    /**
     * Integer division drops the leftover minutes, so 119 gives "1".
     */
    public static String formatHours(int totalMinutes) {
        return ""+(totalMinutes / 60);
    }


    /**
     * Both long-time formatters use the default zone and locale through java.text.
     */
    public static String formatLongTimeToString(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd HH:mm");
        return simpleDate.format(date);
    }

    public static String formatLongTimeToStringYearMonthDay(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
        return simpleDate.format(date);
    }

    /**
     * Returns, as text, the number of days from the later of the created date and today up to the
     * expire date. A parse failure is only printed.
     */
    public static String getCountOfDays(String createdDateString, String expireDateString) {

        // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
        // over instead of failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date createdConvertedDate = null, expireConvertedDate = null, todayWithZeroTime = null;

        try {
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireConvertedDate = dateFormat.parse(expireDateString);

            Date today = new Date();

            // Formatting and then parsing today strips the time of day, giving local midnight. A
            // created date of today is therefore not after it.
            todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int cYear = 0, cMonth = 0, cDay = 0;

        // Only a created date later than today is used as the start; a past or current one counts
        // from today. For example, created 5 days ahead and expiring 10 days ahead gives "5".
        if (createdConvertedDate.after(todayWithZeroTime)) {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(createdConvertedDate);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        } else {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(todayWithZeroTime);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);
        }

        Calendar eCal = Calendar.getInstance();
        eCal.setTime(expireConvertedDate);

        int eYear = eCal.get(Calendar.YEAR);
        int eMonth = eCal.get(Calendar.MONTH);
        int eDay = eCal.get(Calendar.DAY_OF_MONTH);


        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        // clear() zeroes the time fields that getInstance fills from the current moment. Without
        // it, both calendars would carry slightly different times of day into the difference.
        date1.clear();
        date1.set(cYear, cMonth, cDay);
        date2.clear();
        date2.set(eYear, eMonth, eDay);

        // The difference is negative when the expiry falls before the start. For example, an
        // expiry 2 days before today gives "-2".
        long diff = date2.getTimeInMillis() - date1.getTimeInMillis();

        // Rounded to whole days, as a daylight-saving change makes a day 23 or 25 hours long.
        float dayCount = (float) diff / (24 * 60 * 60 * 1000);

        // Math.round on a float returns an int. A span containing a 25-hour day gives about 1.04,
        // which rounds to 1.
        int dayCount1 = Math.round(dayCount);
        return ("" + dayCount1 );
    }

    /**
     * Returns date1 minus date2 in whole days, positive when date1 is later; e.g. date1 three days
     * after date2 gives 3. The result is rounded, as a daylight-saving change makes a day 23 or 25
     * hours long.
     */
    public static long Daybetween(String date1, String date2) {
        // Both strings are parsed as local midnights in the default zone, and lenient parsing
        // rolls out-of-range fields over.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date createdConvertedDate = null, expireConvertedDate = null;
        try {
            createdConvertedDate = dateFormat.parse(date1);
            expireConvertedDate = dateFormat.parse(date2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        long diff = createdConvertedDate.getTime() - expireConvertedDate.getTime();

        return Math.round((double) diff / (24 * 60 * 60 * 1000));
    }

}
