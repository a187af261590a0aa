package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarDay;

/**
 * Interface for a class that can format a day instance into a string for a TextView
 */
public interface DayFormatter {

  /**
   * Format a calendar day
   *
   * @param day instance to format
   * @return a formatted string for the view
   */
  String format(CalendarDay day);

  /**
   * Default formatter, backed by {@link DateFormatDayFormatter}
   */
  DayFormatter DEFAULT = new DateFormatDayFormatter();
}
