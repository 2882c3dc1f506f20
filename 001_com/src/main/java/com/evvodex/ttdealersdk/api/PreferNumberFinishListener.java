/*
 * Okay-button handler for the preferred-number error dialog. It finishes the owning callback's
 * activity and then dismisses the dialog.
 */
package com.evvodex.ttdealersdk.api;

import android.content.DialogInterface;

class PreferNumberFinishListener implements DialogInterface.OnClickListener {

    final PreferNumberCallback owner;

    PreferNumberFinishListener(PreferNumberCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();

        dialog.dismiss();
    }

}
