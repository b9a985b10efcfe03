/*
 * Formats and parses times as "yyyy-MM-dd HH:mm" in the default time zone and locale. A new
 * SimpleDateFormat is made per call, so no non-thread-safe formatter instance is shared.
 */
package com.obmerex.officialCar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
	/** 日期时间格式 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * 当前时间
	 */
	public static String getNowTime() {
		return new SimpleDateFormat(FORMAT).format(Calendar.getInstance().getTime());
	}

	/**
	 * 明天的当前时间
	 */
	public static String getTomorrowTime() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries over month and year ends, so the result is always a valid date.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(FORMAT).format(calendar.getTime());
	}

	/**
	 * 15天前的当前时间
	 */
	public static String get15DayBefore() {
		Calendar calendar = Calendar.getInstance();
		// Fifteen days are subtracted with the same carry over month and year boundaries.
		calendar.add(Calendar.DAY_OF_MONTH, -15);
		return new SimpleDateFormat(FORMAT).format(calendar.getTime());
	}

	/**
	 * "yyyy-MM-dd HH:mm"格式的时间转为毫秒数，格式不对时为0
	 */
	public static long getMillTime(String time) {
		try {
			// parse reads from the start and ignores trailing text. For example, a string ending
			// in ":30" seconds still parses with the seconds dropped. The result is the
			// millisecond count in the default time zone.
			return new SimpleDateFormat(FORMAT).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
