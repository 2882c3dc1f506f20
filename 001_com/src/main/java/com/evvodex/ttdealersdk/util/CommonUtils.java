package com.evvodex.ttdealersdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.entity.response.sql.TaskEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Text, identity-number and network helpers shared by the screens. Dates of birth are written as
 * yyyy-MM-dd; gender as Constant.MALE / Constant.FEMALE.
 */
public class CommonUtils {

    private static final String DATE_OF_BIRTH_FORMAT = "yyyy-MM-dd";

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean hasItems(List<TaskEntity> tasks) {
        return tasks != null && !tasks.isEmpty();
    }

    /**
     * True when the text holds more than white space.
     */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * The description handed back to the host; an empty one becomes the generic error text.
     */
    public static String getErrorDescription(Activity activity, String errorDescription) {
        return isNotEmpty(errorDescription) ? errorDescription : activity.getString(R.string.error_unknown);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A Malaysian IC number: 12 digits starting with a real yyMMdd date of birth.
     */
    public static boolean isValidIcNumber(String icNumber) {
        return isValidNric(icNumber, Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Same as isValidIcNumber, with the century of the two-digit birth year chosen against year:
     * a two-digit year above year's last two digits is taken as 19xx.
     */
    public static boolean isValidNric(String nric, int year) {
        if (nric == null || !nric.matches("\\d{12}")) {
            return false;
        }
        return parseIcDate(nric, year) != null;
    }

    /**
     * Passport, iKAD or IMM13 numbers: 5 to 20 letters and digits.
     */
    public static boolean isValidDocumentNumber(String documentNumber) {
        return documentNumber != null && documentNumber.matches("[A-Za-z0-9]{5,20}");
    }

    /**
     * MyTentera personal (army) numbers: 5 to 15 letters and digits.
     */
    public static boolean isValidPersonalId(String personalId) {
        return personalId != null && personalId.matches("[A-Za-z0-9]{5,15}");
    }

    /**
     * Malaysian names may hold letters, spaces and @ ' . / - (as in "A/L" or "BIN"); foreign names
     * letters of any script, spaces and ' . , -. Both must start with a letter.
     */
    public static boolean isValidFullName(boolean foreign, String name) {
        if (name == null) {
            return false;
        }
        return foreign ? name.matches("\\p{L}[\\p{L} '.,-]*") : name.matches("[A-Za-z][A-Za-z @'./-]*");
    }

    /**
     * Malaysian mobile numbers: 01 and 8 or 9 more digits, optionally after +6 or 6.
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("(\\+?6)?01\\d{8,9}");
    }

    /**
     * Upper case, with runs of white space made single spaces and the ends trimmed.
     */
    public static String normalizeName(String name) {
        return name.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ENGLISH);
    }

    /**
     * Each word with an upper-case first letter and the rest lower case: "JOHN PAUL" gives
     * "John Paul".
     */
    public static String capitalize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            out.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            startOfWord = Character.isWhitespace(c);
        }
        return out.toString();
    }

    /**
     * The last digit of a Malaysian IC number is odd for men and even for women.
     */
    public static String genderFromIc(String icNumber) {
        int last = icNumber.charAt(icNumber.length() - 1) - '0';
        return last % 2 == 1 ? Constant.MALE : Constant.FEMALE;
    }

    /**
     * The yyMMdd head of an IC number as yyyy-MM-dd, or null when it is no date.
     */
    public static String dateOfBirthFromIc(String icNumber) {
        Date date = parseIcDate(icNumber, Calendar.getInstance().get(Calendar.YEAR));
        return date == null ? null : new SimpleDateFormat(DATE_OF_BIRTH_FORMAT, Locale.ENGLISH).format(date);
    }

    /**
     * Re-writes a date given in inputPattern as yyyy-MM-dd; a two-digit year is placed as for IC
     * numbers. Returns the input unchanged when it does not parse.
     */
    public static String formatDate(String inputPattern, String date) {
        if (date == null) {
            return null;
        }
        String text = date.trim();
        Date parsed;
        if (inputPattern.startsWith("yyMMdd")) {
            parsed = text.matches("\\d{6}") ? parseIcDate(text, Calendar.getInstance().get(Calendar.YEAR)) : null;
        } else {
            SimpleDateFormat input = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            input.setLenient(false);
            try {
                parsed = input.parse(text);
            } catch (ParseException e) {
                parsed = null;
            }
        }
        return parsed == null ? date : new SimpleDateFormat(DATE_OF_BIRTH_FORMAT, Locale.ENGLISH).format(parsed);
    }

    /**
     * "M"/"MALE" and "F"/"FEMALE" in any case; anything else gives an empty string.
     */
    public static String parseGender(String sex) {
        if (sex == null) {
            return "";
        }
        String s = sex.trim().toUpperCase(Locale.ENGLISH);
        if (s.equals("M") || s.equals(Constant.MALE)) {
            return Constant.MALE;
        }
        if (s.equals("F") || s.equals(Constant.FEMALE)) {
            return Constant.FEMALE;
        }
        return "";
    }

    /**
     * 1 January of the four-digit year a two-digit birth year stands for (19xx when it lies above
     * this year's last two digits, else 20xx).
     */
    public static Date toDate(String twoDigitYear) {
        Calendar calendar = Calendar.getInstance();
        int fullYear = fullYear(Integer.parseInt(twoDigitYear), calendar.get(Calendar.YEAR));
        calendar.clear();
        calendar.set(fullYear, Calendar.JANUARY, 1);
        return calendar.getTime();
    }

    /**
     * The last 8 digits of a SIM barcode (its ICCID); other characters are dropped.
     */
    public static String normalizeLast8(String barcodeText) {
        String digits = barcodeText.replaceAll("\\D", "");
        return digits.length() > 8 ? digits.substring(digits.length() - 8) : digits;
    }

    private static int fullYear(int twoDigitYear, int year) {
        return (twoDigitYear > year % 100 ? 1900 : 2000) + twoDigitYear;
    }

    private static Date parseIcDate(String icNumber, int year) {
        int yy = Integer.parseInt(icNumber.substring(0, 2));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(fullYear(yy, year) + icNumber.substring(2, 6));
        } catch (ParseException e) {
            return null;
        }
    }
}
