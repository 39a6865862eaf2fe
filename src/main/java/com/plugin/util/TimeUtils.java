/*
 * Returns epoch milliseconds for now shifted back by whole years, or back or forward by whole
 * days, in the default time zone. The lenient Calendar normalises out-of-range days, so ten days
 * back from the 3rd lands in the previous month.
 */
package com.plugin.util;

import java.util.Calendar;

public class TimeUtils {
	
	public static long beforeOfYear(int year){
		Calendar calendar=Calendar.getInstance();
		int cur_year=calendar.get(Calendar.YEAR);
		calendar.set(Calendar.YEAR, cur_year-year);
		return calendar.getTimeInMillis();
	}
	
	public static long beforeOfDay(int day){
		Calendar calendar=Calendar.getInstance();
		int cur_day=calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, cur_day-day);
		return calendar.getTimeInMillis();
	}
	
	public static long afterOfDay(int day){
		Calendar calendar=Calendar.getInstance();
		int cur_day=calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, cur_day+day);
		return calendar.getTimeInMillis();
	}
}
