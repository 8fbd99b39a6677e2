/*
 * Date helpers that count days and hours between dates, strip the time of day, parse date strings
 * and turn a month into its short name from string resources. Day counts come either from stepping
 * a Calendar forward or from Julian day numbers. The month helpers accept a Calendar, a month
 * string or a dash-separated date.
 */
package br.com.bravivex.util;

import android.content.Context;

import com.zallabex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtils {

    /**
     * Returns today with the time-of-day fields cleared, so the calendar resolves to midnight.
     */
    public static Calendar getCleanCalendar() {
        Calendar calendar = Calendar.getInstance();
        clear(calendar);
        return calendar;
    }

    /**
     * Steps a copy of start forward one day while it is still before end, so a partial day counts
     * as a whole one. Start on day 1 at 10:00 and end on day 3 at 09:00 gives 2; an end at or
     * before start gives 0.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        Calendar date = (Calendar) startDate.clone();
        long daysBetween = 0;
        while (date.before(endDate)) {
            date.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Subtracts the hour-of-day fields only, start minus end, and ignores the dates: 14:00 and
     * 09:00 give 5, and swapped they give -5.
     */
    public static long hoursBetween(Calendar startDate, Calendar endDate) {

        return startDate.get(Calendar.HOUR_OF_DAY) - endDate.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Works like hoursBetween on the minute field, so 10:50 and 11:05 give 45.
     */
    public static long minuteBetween(Calendar startDate, Calendar endDate) {

        return startDate.get(Calendar.MINUTE) - endDate.get(Calendar.MINUTE);
    }

    /**
     * Converts a Gregorian date to a Julian day number, with month given as 1 to 12. January and
     * February count as months 10 and 11 of the previous year (a is 1), so leap days fall at the
     * end. For 2000-01-01: a=1, y=6799, m=10, and the sum gives 2451545.
     */
    public static int julianDay(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = a * 12 + month - 3;
        return ((153 * m + 2) / 5) + day + (y * 365) + (y / 4) + (-y / 100) + (y / 400) - 32045;
    }

    /**
     * Gives the days from the second date to the first, positive when the first is later:
     * diff(2000,1,2, 2000,1,1) is 1.
     */
    public static int diff(int year1, int month1, int day1, int year2, int month2, int day2) {
        return julianDay(year1, month1, day1) - julianDay(year2, month2, day2);
    }

    /**
     * Mutates the argument; the date fields are kept.
     */
    public static void clear(Calendar cal) {
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.AM_PM);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
    }


    /**
     * Parses with SimpleDateFormat in the default locale. If parsing fails, the calendar keeps the
     * current time, so callers can't tell a failure from now.
     */
    public static Calendar transformStringToCalendar(String data, String formato) {
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formato);
            cal.setTime(sdf.parse(data));
        } catch (ParseException e) {

        }
        return cal;
    }


    public static String getMonthOfDate(Calendar cal, Context context) {
        // Calendar.MONTH runs 0 to 11, so one is added to match the cases below; a value outside 1
        // to 12 leaves the empty string.
        int mes = cal.get(Calendar.MONTH) + 1;
        String month = "";
        switch (mes) {
            case 1:
                month = context.getString(R.string.janShort);
                break;
            case 2:
                month = context.getString(R.string.febShort);
                break;
            case 3:
                month = context.getString(R.string.marShort);
                break;
            case 4:
                month = context.getString(R.string.aprShort);
                break;
            case 5:
                month = context.getString(R.string.mayShort);
                break;
            case 6:
                month = context.getString(R.string.junShort);
                break;
            case 7:
                month = context.getString(R.string.julShort);
                break;
            case 8:
                month = context.getString(R.string.augShort);
                break;
            case 9:
                month = context.getString(R.string.sepShort);
                break;
            case 10:
                month = context.getString(R.string.octShort);
                break;
            case 11:
                month = context.getString(R.string.novShort);
                break;
            case 12:
                month = context.getString(R.string.decShort);
                break;

        }
        return month;
    }

    public static String getMonthOfDateShort(String mes, Context context) {
        // Drops one leading zero, so "03" becomes "3"; text that isn't a number makes parseInt
        // throw NumberFormatException.
        if (mes.startsWith("0")) {
            mes = mes.substring(1, mes.length());
        }

        String month = "";
        switch (Integer.parseInt(mes)) {
            case 1:
                month = context.getString(R.string.janShort);
                break;
            case 2:
                month = context.getString(R.string.febShort);
                break;
            case 3:
                month = context.getString(R.string.marShort);
                break;
            case 4:
                month = context.getString(R.string.aprShort);
                break;
            case 5:
                month = context.getString(R.string.mayShort);
                break;
            case 6:
                month = context.getString(R.string.junShort);
                break;
            case 7:
                month = context.getString(R.string.julShort);
                break;
            case 8:
                month = context.getString(R.string.augShort);
                break;
            case 9:
                month = context.getString(R.string.sepShort);
                break;
            case 10:
                month = context.getString(R.string.octShort);
                break;
            case 11:
                month = context.getString(R.string.novShort);
                break;
            case 12:
                month = context.getString(R.string.decShort);
                break;

        }
        return month;
    }


    public static String getMonthOfDate(String date, Context context) {

        String month = "";
        // Reads the second dash-separated field as the month, so "yyyy-03-dd" gives 3 and the
        // March abbreviation; a string with no dash throws ArrayIndexOutOfBoundsException.
        switch (Integer.parseInt(date.split("-")[1])) {
            case 1:
                month = context.getString(R.string.janShort);
                break;
            case 2:
                month = context.getString(R.string.febShort);
                break;
            case 3:
                month = context.getString(R.string.marShort);
                break;
            case 4:
                month = context.getString(R.string.aprShort);
                break;
            case 5:
                month = context.getString(R.string.mayShort);
                break;
            case 6:
                month = context.getString(R.string.junShort);
                break;
            case 7:
                month = context.getString(R.string.julShort);
                break;
            case 8:
                month = context.getString(R.string.augShort);
                break;
            case 9:
                month = context.getString(R.string.sepShort);
                break;
            case 10:
                month = context.getString(R.string.octShort);
                break;
            case 11:
                month = context.getString(R.string.novShort);
                break;
            case 12:
                month = context.getString(R.string.decShort);
                break;

        }
        return month;
    }


    /**
     * Uses the 0-based month directly and builds the unpadded day, a space and the month
     * abbreviation: day 5 of month index 2 gives "5 " plus the March string.
     */
    public static String getDiaMesEscrito(Calendar dateConfirm, Context context) {
        int mes = dateConfirm.get(Calendar.MONTH);
        int dia = dateConfirm.get(Calendar.DAY_OF_MONTH);
        String data = "";
        switch (mes) {
            case 0:
                data = dia + " " + context.getString(R.string.janShort);
                break;
            case 1:
                data = dia + " " + context.getString(R.string.febShort);
                break;
            case 2:
                data = dia + " " + context.getString(R.string.marShort);
                break;
            case 3:
                data = dia + " " + context.getString(R.string.aprShort);
                break;
            case 4:
                data = dia + " " + context.getString(R.string.mayShort);
                break;
            case 5:
                data = dia + " " + context.getString(R.string.junShort);
                break;
            case 6:
                data = dia + " " + context.getString(R.string.julShort);
                break;
            case 7:
                data = dia + " " + context.getString(R.string.augShort);
                break;
            case 8:
                data = dia + " " + context.getString(R.string.sepShort);
                break;
            case 9:
                data = dia + " " + context.getString(R.string.octShort);
                break;
            case 10:
                data = dia + " " + context.getString(R.string.novShort);
                break;
            case 11:
                data = dia + " " + context.getString(R.string.decShort);
                break;

        }
        return data;

    }


}
