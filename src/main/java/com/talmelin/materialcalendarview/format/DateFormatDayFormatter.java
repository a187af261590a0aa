/*
 * Turns a CalendarDay into its day-of-month text by formatting the date it returns with a
 * DateFormat. The DateFormat is either passed in or built from the default locale, and
 * DayFormatter.DEFAULT uses the no-argument constructor.
 */
package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Format day values using {@link SimpleDateFormat}
 */
public class DateFormatDayFormatter implements DayFormatter {

  private final DateFormat dateFormat;

  public DateFormatDayFormatter() {
    Locale locale = Locale.getDefault();
    // Only these exact locales switch to English. A locale such as zh_HK fails every equals check
    // and keeps its own locale.
    if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
      locale = Locale.ENGLISH;
    }
    dateFormat = new SimpleDateFormat("d", locale);
  }

  public DateFormatDayFormatter(DateFormat dateFormat)
  {
    this.dateFormat = dateFormat;
  }

  @Override
  public String format(CalendarDay day) {
    return dateFormat.format(day.getDate());
  }
}
