package com.telletia.utility;

import android.graphics.Typeface;

/**
 * Typefaces loaded from the assets when the application starts.
 */
public class SalusTypeface {

    /**
     * fonts/helvetica.ttf; null until SalusApplication.onCreate has run.
     */
    public static Typeface Helvetica;
}
