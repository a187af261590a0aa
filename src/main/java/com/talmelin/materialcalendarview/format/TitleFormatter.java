package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarDay;

/**
 * Interface for a class that can format a month of the calendar into its title
 */
public interface TitleFormatter {

  /**
   * Format a month title
   *
   * @param day a day of the month to format
   * @return the title, for example "March 2024"
   */
  CharSequence format(CalendarDay day);
}
