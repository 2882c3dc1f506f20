package com.microblink.blinkid.uisettings.options;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface HelpIntentUIOptions {
    /**
     * @param helpIntent started when the user asks for help on the scan screen
     */
    void setHelpIntent(@NonNull Intent helpIntent);
}
