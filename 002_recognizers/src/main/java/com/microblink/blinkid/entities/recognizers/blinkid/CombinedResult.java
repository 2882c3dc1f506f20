/*
 * A combined result reporting whether its first document side is done.
 */
package com.microblink.blinkid.entities.recognizers.blinkid;

public interface CombinedResult {
    boolean isScanningFirstSideDone();
}
