/*
 * Reads the body of the newest message in the device's SMS inbox through the content resolver. It
 * returns the first standalone six-digit number there as a verification code, or null. Querying
 * the SMS provider needs the READ_SMS permission.
 */
package com.obmerex.officialCar.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryAuthSmsHelper {
	/** 收件箱 */
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/** 6位数字验证码 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	/**
	 * 取收件箱最新一条短信中的验证码，没有时为null
	 */
	public static String getSmsFromPhone(Context context) {
		String code = null;
		Cursor cursor = context.getContentResolver().query(SMS_INBOX,
				new String[] { "body" }, null, null, "date desc");
		if (cursor != null) {
			// Only the first row, the newest under "date desc", is examined. A code in any older
			// message is ignored.
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					// The lookarounds reject digits inside longer numbers. For example, "1234567"
					// gives no match, while "code 123456." yields 123456.
					Matcher matcher = CODE_PATTERN.matcher(body);
					if (matcher.find()) {
						code = matcher.group();
					}
				}
			}
			// The cursor is closed whether or not a code was found.
			cursor.close();
		}
		return code;
	}
}
