package com.evvodex.ttdealersdk.util;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Both helpers reuse the activity's own starting intent, so extras sent in are returned along with
 * the result.
 */
public class ActivityResultHelper {

    /**
     * Finish activity. Pass object back to calling activity.
     *
     * @param activity {@link Activity}
     * @param resultCode {@link Constant.ResultCode}
     * @param object activity's REQUEST response object in {@link Serializable}
     * @param errorDescription {@link String} of the error
     */
    public static void finishWithObject(Activity activity, int resultCode, @Nullable Serializable object, String errorDescription) {
        Intent intent = activity.getIntent();

        if (null != object) {
            intent.putExtra(Constant.Key.Intent.OBJECT_RETURN, object);
        }

        if (CommonUtils.isNotEmpty(errorDescription)) {
            intent.putExtra(Constant.Key.Intent.ERROR_DESCRIPTION, CommonUtils.getErrorDescription(activity, errorDescription));
        }
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    /**
     * Pass MSISDN from an activity's REQUEST back to calling activity and finish activity
     *
     * @param activity {@link Activity}
     * @param resultCode {@link Constant.ResultCode}
     * @param msisdn String from an activity's REQUEST response
     * @param errorDescription {@link String} of the error
     */
    public static void finishWithMsisdn(Activity activity, int resultCode, @Nullable String msisdn, String errorDescription) {
        Intent intent = activity.getIntent();

        if (CommonUtils.isNotEmpty(msisdn)) {
            intent.putExtra("msisdn", msisdn);
        }

        if (CommonUtils.isNotEmpty(errorDescription)) {
            intent.putExtra(Constant.Key.Intent.ERROR_DESCRIPTION, CommonUtils.getErrorDescription(activity, errorDescription));
        }
        activity.setResult(resultCode, intent);
        activity.finish();
    }

}
