/*
 * Holds a year, month and day as plain ints. Only year and month have getters, and nothing checks
 * their ranges.
 */
package com.welvatro.zhcs.model;

/**
 * 日历中的一天
 * 
 */
public class CustomDate {
	private int year;
	private int month;
	private int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}
}
