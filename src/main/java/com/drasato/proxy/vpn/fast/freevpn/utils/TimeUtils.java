package com.drasato.proxy.vpn.fast.freevpn.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * utils about time
 */
public class TimeUtils {
    /**
     * These formats are shared statics. SimpleDateFormat is not thread-safe, so each instance must
     * be used by one thread at a time.
     */
    public static final SimpleDateFormat DATE_SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat HOUR_SDF = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Z is quoted, so it is written as a literal letter; the format is set to UTC below so that the
     * letter holds.
     */
    public static final SimpleDateFormat UTC_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

    static {
        UTC_SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Static helpers only; the constructor throws even if it is reached by reflection.
     */
    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * long time to string
     *
     * @param millis 毫秒时间戳
     * @return 时间字符串
     */
    public static String milliseconds2String(final long millis) {
        return milliseconds2String(millis, DEFAULT_SDF);
    }

    /**
     * long time to string
     *
     * @param millis 毫秒时间戳
     * @param format 时间格式
     * @return 时间字符串
     */
    public static String milliseconds2String(final long millis, final SimpleDateFormat format) {
        return format.format(new Date(millis));
    }


    /**
     * string time to long
     *
     * @param time 时间字符串
     * @return 毫秒时间戳
     */
    public static long string2Milliseconds(final String time) {
        return string2Milliseconds(time, DEFAULT_SDF);
    }

    /**
     * string time to long
     *
     * @param time   时间字符串
     * @param format 时间格式
     * @return 毫秒时间戳
     */
    public static long string2Milliseconds(final String time, final SimpleDateFormat format) {
        // Returns -1 when the text does not match the format.
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * string time to date
     *
     * @param time 时间字符串
     * @return Date类型
     */

    public static Date string2Date(final String time) {
        return string2Date(time, DEFAULT_SDF);
    }

    /**
     * string time to date
     *
     * @param time   时间字符串
     * @param format 时间格式
     * @return Date类型
     */

    public static Date string2Date(final String time, final SimpleDateFormat format) {
        // A parse failure gives new Date(-1), one millisecond before the epoch, not null.
        return new Date(string2Milliseconds(time, format));
    }

    /**
     * date to string
     *
     * @param date Date格式时间
     * @return 时间字符串
     */

    public static String date2String(final Date date) {
        return date2String(date, DEFAULT_SDF);
    }

    /**
     * date to string
     *
     * @param date   Date格式时间
     * @param format 时间格式
     * @return 时间字符串
     */
    public static String date2String(final Date date, final SimpleDateFormat format) {
        return format.format(date);
    }


    /**
     * date to long
     *
     * @param date Date格式时间
     * @return 毫秒时间戳
     */

    public static long date2Milliseconds(final Date date) {
        return date.getTime();
    }

    /**
     * long to date
     *
     * @param milliseconds 毫秒时间戳
     * @return Date格式时间
     */

    public static Date milliseconds2Date(final long milliseconds) {
        return new Date(milliseconds);
    }

    /**
     * Integer division truncates, so 119999 ms is 1 MIN. A unit not listed returns -1.
     */
    private static long milliseconds2Unit(final long milliseconds, final ConstUtils.TimeUnit unit) {
        switch (unit) {
            case MSEC:
                return milliseconds / 1;
            case SEC:
                return milliseconds / 1000;
            case MIN:
                return milliseconds / 60000;
            case HOUR:
                return milliseconds / 3600000;
            case DAY:
                return milliseconds / 86400000;
        }
        return -1;
    }

    /**
     * 获取两个时间差（时间字符串使用默认时间格式）
     *
     * @param time0    时间字符串1
     * @param time1    时间字符串2
     * @param timeUnit 时间单位
     * @return timeUnit意义下的时间差
     */
    public static long getIntervalTime(final String time0, final String time1, final ConstUtils.TimeUnit timeUnit) {
        return getIntervalTime(time0, time1, timeUnit, DEFAULT_SDF);
    }

    /**
     * 获取两个时间差（时间字符串使用自定义时间格式）
     *
     * @param time0    时间字符串1
     * @param time1    时间字符串2
     * @param timeUnit 时间单位
     * @param format   时间格式
     * @return 返回两个时间差
     */
    public static long getIntervalTime(final String time0, final String time1, final ConstUtils.TimeUnit timeUnit, final SimpleDateFormat format) {
        // Absolute difference, so argument order does not matter. A string that fails to parse
        // counts as -1 ms.
        long time = Math.abs(string2Milliseconds(time0, format) - string2Milliseconds(time1, format));
        return milliseconds2Unit(time, timeUnit);
    }

    /**
     * 获取两个时间差（时间使用Date格式）
     *
     * @param time0    Date类型时间1
     * @param time1    Date类型时间2
     * @param timeUnit 时间单位
     * @return 返回两个时间差
     */
    public static long getIntervalTime(final Date time0, final Date time1, final ConstUtils.TimeUnit timeUnit) {
        long time = Math.abs(date2Milliseconds(time1) - date2Milliseconds(time0));
        return milliseconds2Unit(time, timeUnit);
    }

    /**
     * 获取当前时间（毫秒时间戳）
     *
     * @return 毫秒时间戳
     */
    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间（时间字符串）
     *
     * @return 返回字符串格式时间
     */
    public static String getCurTimeString() {
        return date2String(new Date());
    }

    /**
     * 获取当前时间（时间字符串）
     *
     * @param format 时间格式
     * @return 返回字符串格式时间
     */
    public static String getCurTimeString(final SimpleDateFormat format) {
        return date2String(new Date(), format);
    }

    /**
     * 获取当前时间（Date格式）
     *
     * @return 返回Date格式时间
     */
    public static Date getCurTimeDate() {
        return new Date();
    }


    /**
     * 获取当前时间和所给时间的时间差（默认时间格式，时间字符串）
     *
     * @param time     时间字符串
     * @param timeUnit 时间单位
     * @return 当前时间和所给时间的时间差
     */
    public static long getIntervalByNow(final String time, final ConstUtils.TimeUnit timeUnit) {
        return getIntervalByNow(time, timeUnit, DEFAULT_SDF);
    }

    /**
     * 获取当前时间和所给时间的时间差（自定义时间格式，时间字符串）
     *
     * @param time     时间字符串
     * @param timeUnit 时间单位
     * @param format   时间格式
     * @return 当前时间和所给时间的时间差
     */
    public static long getIntervalByNow(final String time, final ConstUtils.TimeUnit timeUnit, final SimpleDateFormat format) {
        return getIntervalTime(getCurTimeString(format), time, timeUnit, format);
    }

    /**
     * 获取当前时间和所给时间的时间差（时间Date格式）
     *
     * @param time     时间Date格式
     * @param timeUnit 时间单位
     * @return 当前时间和所给时间的时间差
     */
    public static long getIntervalByNow(final Date time, final ConstUtils.TimeUnit timeUnit) {
        return getIntervalTime(getCurTimeDate(), time, timeUnit);
    }

    /**
     * 判断闰年
     *
     * @param year 年份
     * @return true 是 ，false 不是
     */
    public static boolean isLeapYear(final int year) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. Year 100 is not a
        // leap year, year 400 is.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * 测试返回星期一到星期日（默认时间格式）
     *
     * @param time 时间
     * @return 返回星期一到星期日
     */
    public static String getWeek(final String time) {
        // Day name in the default locale, for example Monday.
        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
        return format.format(string2Date(time));
    }

    /**
     * 测试返回星期一到星期日（自定义时间格式）
     *
     * @param time   时间
     * @param format 时间格式
     * @return 返回星期一到星期日
     */
    public static String getWeek(final String time, final SimpleDateFormat format) {
        SimpleDateFormat week_format = new SimpleDateFormat("EEEE", Locale.getDefault());
        return week_format.format(string2Date(time, format));
    }

    /**
     * 测试返回星期一到星期日
     *
     * @param time 时间
     * @return 返回星期一到星期日
     */
    public static String getWeek(final Date time) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
        return format.format(time);
    }


    /**
     * 得到几号星期几
     *
     * @param time string time
     * @return 返回几号星期几
     */
    public static int getWeekIndex(final String time) {
        return getWeekIndex(string2Date(time));
    }

    /**
     * 得到几号星期几
     *
     * @param time   string time
     * @param format 时间格式
     * @return 返回几号星期几
     */
    public static int getWeekIndex(final String time, final SimpleDateFormat format) {
        return getWeekIndex(string2Date(time, format));
    }

    /**
     * 得到几号星期几
     *
     * @param time 时间
     * @return 返回几号星期几
     */
    public static int getWeekIndex(final Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 得到在月份中的哪周
     *
     * @param time string time
     * @return 返回在月份中哪周
     */
    public static int getWeekOfMonth(final String time) {
        return getWeekOfMonth(string2Date(time));
    }

    /**
     * 得到在月份中的哪周
     *
     * @param time   string time
     * @param format 时间格式
     * @return 返回在月份中哪周
     */
    public static int getWeekOfMonth(final String time, final SimpleDateFormat format) {
        return getWeekOfMonth(string2Date(time, format));
    }


    /**
     * 得到在月份中的哪周
     *
     * @param time 时间
     * @return 返回在月份中哪周
     */
    public static int getWeekOfMonth(final Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // The result depends on the default locale's first day of week and minimal days in the
        // first week.
        return c.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * 得到在年份中的哪周
     *
     * @param time 时间
     * @return 返回在年份中哪周
     */
    public static int getWeekOfYear(final String time) {
        return getWeekOfYear(string2Date(time));
    }

    /**
     * 得到在年份中的哪周
     *
     * @param time   string time
     * @param format 时间格式
     * @return 返回在年份中哪周
     */
    public static int getWeekOfYear(final String time, final SimpleDateFormat format) {
        return getWeekOfYear(string2Date(time, format));
    }

    /**
     * 得到在年份中的哪周
     *
     * @param time 时间
     * @return 返回在年份中哪周
     */
    public static int getWeekOfYear(final Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // Like WEEK_OF_MONTH, this depends on the locale's week rules, so days near the start or
        // end of a year can fall in week 1 or the last week.
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 根据字符串时间返回字符串时间
     */
    public static String string2String(final String time, final SimpleDateFormat format0, final SimpleDateFormat format1) {
        return date2String(string2Date(time, format0), format1);
    }


    /**
     * 返回布尔类型，判断该时间是在某时间之前
     *
     * @param date1 判断的时间
     * @param date2 某个时间
     * @return 是否在该时间之前
     */
    public static boolean isBefore(final Date date1, final Date date2) {
        return date1.before(date2);
    }

    /**
     * 返回布尔类型，判断该时间是在某时间之前（时间字符串）
     *
     * @param time1  判断的时间
     * @param time2  某个时间
     * @param format 时间格式
     * @return 是否在该时间之前
     */
    public static boolean isBefore(final String time1, final String time2, final SimpleDateFormat format) {
        // Any parse failure returns false, the same answer as "not before".
        try {
            Date date1 = format.parse(time1);
            Date date2 = format.parse(time2);
            return date1.before(date2);
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * 获取指定时间前多少天; null when date is not in yyyy-MM-dd form
     */
    public static String getPreviousDay(String date, int previousDay) {
        Calendar cal = Calendar.getInstance();
        Date date0 = null;
        try {
            date0 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        cal.setTime(date0);
        // Calendar is lenient by default, so a day below 1 rolls back into the previous month. Day
        // 2 minus 3 lands on the second-to-last day of the month before.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - previousDay);

        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    public static String getSystemTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 剩余时间
     */
    public static String getLeftTime(float time) {
        // Formats seconds as HH:mm:ss with zero padding, dropping any fraction. 3725.9 gives
        // 01:02:05. Hours are not capped at 24, so 90000 gives 25:00:00.
        long times = (long) time;
        int sec = (int) times % 60;
        StringBuffer sb = new StringBuffer();
        if (sec >= 10) {
            sb.insert(0, sec);
        } else {
            sb.insert(0, sec);
            sb.insert(0, 0);
        }
        sb.insert(0, ":");
        times = times / 60;
        sec = (int) times % 60;
        if (sec >= 10) {
            sb.insert(0, sec);
        } else {
            sb.insert(0, sec);
            sb.insert(0, 0);
        }
        sb.insert(0, ":");
        times = times / 60;
        if (times >= 10) {
            sb.insert(0, times);
        } else {
            sb.insert(0, times);
            sb.insert(0, 0);
        }
        return sb.toString();
    }


    public static int getTimeZone(){
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();
        // Raw offset in seconds, without daylight saving. UTC+8 gives 28800.
        return timeZone.getRawOffset()/1000;//获取时区
    }



}
