/*
 * A null-or-empty test for strings. A whitespace-only string such as " " counts as non-empty.
 */
package com.obmerex.officialCar.util;

public class StringUtil {
	/**
	 * null或""时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}
}
