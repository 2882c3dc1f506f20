/*
 * Keeps one shared DocumentIntentEntity in a static singleton. getInstance creates the holder on
 * first use, and getDocumentIntent creates the entity on first read, so neither returns null.
 * Calling initInstance again replaces the holder and drops the stored entity.
 */
package com.evvodex.ttdealersdk.state;

import androidx.annotation.NonNull;

import com.evvodex.ttdealersdk.entity.response.intent.DocumentIntentEntity;

public class DocumentIntentHolder {

    private static DocumentIntentHolder instance = null;

    public static synchronized DocumentIntentHolder getInstance() {
        if(instance == null) {
            initInstance();
        }
        return instance;
    }

    public static void initInstance() {
        instance = new DocumentIntentHolder();
    }

    private DocumentIntentEntity documentIntent;
    @NonNull
    public DocumentIntentEntity getDocumentIntent() {
        if(documentIntent == null){ documentIntent = new DocumentIntentEntity(); }
        return documentIntent;
    }
}
