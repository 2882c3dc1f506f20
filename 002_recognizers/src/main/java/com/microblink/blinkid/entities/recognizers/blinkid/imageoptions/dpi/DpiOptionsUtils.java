/*
 * Validates DPI values for image options.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.imageoptions.dpi;

public final class DpiOptionsUtils {

    private DpiOptionsUtils() {
    }

    /**
     * @throws IllegalArgumentException when the DPI is outside [100, 400]
     */
    public static void checkDpiRange(int dpi) {
        // Both bounds are allowed: 100 and 400 pass, while 99 or 401 throws
        // IllegalArgumentException.
        if (dpi < 100 || dpi > 400) {
            throw new IllegalArgumentException("DPI must be in range [100, 400], but was " + dpi);
        }
    }
}
