/*
 * String helpers for download file names and text holding Unicode escapes.
 */
package com.finance.read.util;

/**
 * 字符串处理。
 */
public class StringUtils {
	private StringUtils() {
	}

	/**
	 * @return url 最后一个 "/" 之后、"?" 之前的部分, 如 ".../app.apk?v=2" 得 "app.apk"
	 */
	public static String getFileNameByUrl(String url) {
		// With no slash, lastIndexOf gives -1, so the whole url is used.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return query < 0 ? name : name.substring(0, query);
	}

	/**
	 * 把反斜杠 u 加四位十六进制的转义还原为字符, 其余原样保留。
	 */
	public static String parseUnicode(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// i + 5 < length guarantees four characters follow the u; e.g. the escape for 0041
			// becomes 'A' and i jumps by 6.
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u'
					&& isHex(text.substring(i + 2, i + 6))) {
				// Four hex digits give at most FFFF, which fits in a char.
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s) {
		for (int i = 0; i < s.length(); i++) {
			// Character.digit returns -1 for anything that isn't a hex digit.
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
