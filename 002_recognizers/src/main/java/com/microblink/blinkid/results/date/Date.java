package com.microblink.blinkid.results.date;

import androidx.annotation.NonNull;

/**
 * A date read from a document. The native engine constructs it; a field that was not read gives
 * day, month and year 0 and an empty original string.
 */
public final class Date {

    private final int day;
    private final int month;
    private final int year;
    private final String originalDateString;

    public Date(int day, int month, int year, @NonNull String originalDateString) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.originalDateString = originalDateString;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * @return the date as printed on the document
     */
    @NonNull
    public String getOriginalDateString() {
        return originalDateString;
    }
}
