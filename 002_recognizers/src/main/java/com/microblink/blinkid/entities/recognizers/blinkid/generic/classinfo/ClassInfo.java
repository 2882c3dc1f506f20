/*
 * Immutable holder of one document Type, set once in the constructor;
 * BlinkIdRecognizer.Result.getClassInfo returns a new one on each call.
 */
package com.microblink.blinkid.entities.recognizers.blinkid.generic.classinfo;

import androidx.annotation.NonNull;

public final class ClassInfo {

    private final Type type;

    public ClassInfo(@NonNull Type type) {
        this.type = type;
    }

    @NonNull
    public Type getType() {
        return type;
    }
}
