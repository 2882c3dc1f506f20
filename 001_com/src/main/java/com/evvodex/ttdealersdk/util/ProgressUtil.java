package com.evvodex.ttdealersdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evvodex.ttdealersdk.R;

/**
 * The one progress dialog of the SDK and the builder of its error dialogs.
 */
public class ProgressUtil {

    /**
     * A non-cancellable error dialog with the message; callers add the button and show it.
     */
    public static AlertDialog.Builder createErrorDialog(Activity activity, String message) {
        return new AlertDialog.Builder(activity, R.style.DialogStyle)
                .setTitle("Opps...")
                .setMessage(message)
                .setCancelable(false);
    }

    public static class ProgressDialogHelper {

        /**
         * Text of the next dialog shown; hide() clears it, so it names only that one dialog.
         */
        public static String message;

        private static ProgressDialog dialog;

        public static void show(Context context) {
            hideDialog();
            dialog = ProgressDialog.show(context, null, message != null ? message : "Please wait...", true, false);
        }

        public static void hide() {
            hideDialog();
            message = null;
        }

        private static void hideDialog() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
    }
}
