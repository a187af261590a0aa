/*
 * Formats a CalendarDay as a month-and-year title through a DateFormat. The DateFormat is either
 * passed in or built from the default locale, with the same three Chinese locales replaced by
 * English.
 */
package com.talmelin.materialcalendarview.format;

import com.talmelin.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Format months and years using {@link SimpleDateFormat}
 */
public class DateFormatTitleFormatter implements TitleFormatter {

  private final DateFormat dateFormat;

  public DateFormatTitleFormatter() {
    Locale locale = Locale.getDefault();
    if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE) || locale.equals(Locale.TRADITIONAL_CHINESE))
    {
      locale = Locale.ENGLISH;
    }
    // MMMM asks for the full month name rather than the short form that MMM gives, and yyyy adds
    // the year after it.
    dateFormat = new SimpleDateFormat("MMMM yyyy", locale);
  }

  public DateFormatTitleFormatter(DateFormat dateFormat)
  {
    this.dateFormat = dateFormat;
  }

  @Override
  public CharSequence format(CalendarDay day) {
    return dateFormat.format(day.getDate());
  }
}
