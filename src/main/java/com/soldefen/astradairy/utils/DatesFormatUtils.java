package com.soldefen.astradairy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rewrites a date text from one SimpleDateFormat pattern to another.
 */
public class DatesFormatUtils {

    /** The date in toPattern, or the text unchanged when it does not match fromPattern. */
    public String DateFormatConverter(String date, String fromPattern, String toPattern) {
        try {
            // Locale.US keeps month and day names fixed whatever the device locale. parse() reads
            // from the start and ignores trailing text.
            return new SimpleDateFormat(toPattern, Locale.US)
                    .format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
