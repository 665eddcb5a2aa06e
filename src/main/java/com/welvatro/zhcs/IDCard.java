/*
 * Validates an 18-character ID number through a fixed sequence of checks: length, 17 leading
 * digits, a final digit or X, a real calendar birth date, a birth date not in the future, and the
 * weighted checksum. The first failing check stores its message in codeError and returns false, so
 * getCodeError describes only the most recent call.
 */
package com.welvatro.zhcs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18位居民身份证号码校验
 * 
 */
public class IDCard {
	/**
	 * One weight for each of the 17 leading digits, in position order.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	/**
	 * Indexed by the weighted sum mod 11 to give the expected last character.
	 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7',
			'6', '5', '4', '3', '2' };

	private String codeError = "";

	/**
	 * 校验身份证号码，失败原因由getCodeError()取得
	 */
	public boolean verify(String idNumber) {
		codeError = "";
		if (idNumber == null || idNumber.length() != 18) {
			codeError = "身份证号码长度应该为18位。";
			return false;
		}
		// Uppercasing lets a lowercase x pass as the check character.
		String id = idNumber.toUpperCase();
		for (int i = 0; i < 17; i++) {
			if (id.charAt(i) < '0' || id.charAt(i) > '9') {
				codeError = "身份证号码除最后一位外，都应为数字。";
				return false;
			}
		}
		char last = id.charAt(17);
		if (!(last >= '0' && last <= '9') && last != 'X') {
			codeError = "身份证号码最后一位应为数字或X。";
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 19990230, which a lenient parser would roll forward
		// into March.
		format.setLenient(false);
		Date birthday;
		try {
			// Characters 7 to 14 hold the birth date as yyyyMMdd.
			birthday = format.parse(id.substring(6, 14));
		} catch (ParseException e) {
			codeError = "身份证生日无效。";
			return false;
		}
		if (birthday.after(new Date())) {
			codeError = "身份证生日不在有效范围。";
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X.
		if (CHECK_CODES[sum % 11] != last) {
			codeError = "身份证无效，不是合法的身份证号码";
			return false;
		}
		return true;
	}

	/**
	 * 最后一次校验失败的原因
	 */
	public String getCodeError() {
		return codeError;
	}
}
