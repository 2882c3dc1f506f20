/*
 * Handles the result of the SIM-number GET. It first hides the shared progress dialog, and on
 * success parses the response into RegisterSimNumberEntity for onSuccess. On failure it shows an
 * error dialog unless the activity is finishing; that dialog's Okay button finishes the activity
 * through RegisterFinishListener. onFailure is called immediately, before the user responds to the
 * dialog.
 */
package com.evvodex.ttdealersdk.api;

import android.app.Activity;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.entity.response.RegisterSimNumberEntity;
import com.evvodex.ttdealersdk.util.ProgressUtil;

class RegisterSimNumberCallback implements OnResultListener {

    final Callback<RegisterSimNumberEntity> callback;
    /**
     * Read by RegisterFinishListener to finish this same activity when the error dialog is
     * confirmed.
     */
    final Activity activity;

    RegisterSimNumberCallback(Callback<RegisterSimNumberEntity> callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void OnResult(Boolean result, Container container, Geeksone geeksone, Exception error) {
        ProgressUtil.ProgressDialogHelper.hide();

        if (result) {
            RegisterSimNumberEntity entity = geeksone.getClazz(RegisterSimNumberEntity.class);

            if (callback != null) callback.onSuccess(entity);
        } else {
            if (!activity.isFinishing()) {
                ProgressUtil.createErrorDialog(activity, activity.getString(R.string.error_unknown))
                        .setPositiveButton(activity.getString(R.string.btn_okay), new RegisterFinishListener(this))
                        .show();
            }

            if (callback != null) callback.onFailure();
        }
    }
}
