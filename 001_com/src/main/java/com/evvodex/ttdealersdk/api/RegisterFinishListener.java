/*
 * Okay-button handler for the SIM-number error dialog. It finishes the owning callback's activity
 * and then dismisses the dialog.
 */
package com.evvodex.ttdealersdk.api;

import android.content.DialogInterface;

class RegisterFinishListener implements DialogInterface.OnClickListener {

    final RegisterSimNumberCallback owner;

    RegisterFinishListener(RegisterSimNumberCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();

        dialog.dismiss();
    }

}
