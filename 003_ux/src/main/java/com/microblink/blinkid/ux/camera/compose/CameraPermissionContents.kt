/*
 * Composable lambdas for the camera permission screen: two button labels in white and the dialog's
 * title and message in black, each text taken from string resources. The RowScope receivers match
 * the content slot of a Material button.
 */
package com.microblink.blinkid.ux.camera.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.microblink.blinkid.ux.R
import com.microblink.blinkid.ux.theme.black
import com.microblink.blinkid.ux.theme.white

// Contents of the camera-permission screen's button and of its "open settings" dialog (on a white container).

internal val cameraPermissionButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.mb_blinkid_camera_permission_settings), color = white)
}

/**
 * The label of the dialog button that opens settings.
 */
internal val dialogButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.mb_blinkid_camera_permission_open_settings), color = white)
}

/**
 * The title and message lambdas take no receiver, so they fit slots that are not rows.
 */
internal val dialogTitleContent: @Composable () -> Unit = {
    Text(text = stringResource(R.string.mb_blinkid_camera_permission_dialog_title), color = black)
}

internal val dialogTextContent: @Composable () -> Unit = {
    Text(text = stringResource(R.string.mb_blinkid_camera_permission_dialog_message), color = black)
}
