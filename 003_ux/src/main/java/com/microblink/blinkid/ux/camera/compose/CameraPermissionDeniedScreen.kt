/*
 * Shows a full-screen prompt when camera access is missing: an image, a heading and one button
 * that either asks for the permission again or opens a dialog. The button reads
 * shouldShowRequestPermissionRationale; when it returns true the caller's requestCameraPermission
 * callback runs, otherwise the remembered shouldShowDialog flag is set and an AlertDialog is
 * composed. The dialog's confirm button clears that flag and opens this app's page in system
 * settings. Each button keeps its own remembered focus flag, which adds a cobalt border while that
 * button holds focus.
 */
package com.microblink.blinkid.ux.camera.compose

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import com.microblink.blinkid.ux.R
import com.microblink.blinkid.ux.theme.black
import com.microblink.blinkid.ux.theme.cobalt
import com.microblink.blinkid.ux.theme.white

@Composable
internal fun CameraPermissionDeniedScreen(
    requestCameraPermission: () -> Unit
) {
    // Set only by the settings button when no rationale is due, and cleared by dismissing the
    // dialog or pressing OK.
    var shouldShowDialog by remember { mutableStateOf(false) }
    // The context serves two purposes: it is cast to an Activity for the rationale check, and it
    // launches the settings intent.
    val context = LocalContext.current

    // Each button has its own flag, so a focus change on one never moves the border onto the
    // other.
    var isFocusedSettingsButton by remember { mutableStateOf(false) }
    var isFocusedOkButton by remember { mutableStateOf(false) }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(white), contentAlignment = Alignment.Center) {

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            Image(
                painter = painterResource(id = R.drawable.mb_blinkid_camera_denied),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )

            Spacer(modifier = Modifier.height(20.dp))

            val permissionRationaleModifier = Modifier
                .padding(20.dp)
                .semantics { heading() }
            Text(
                modifier = permissionRationaleModifier,
                text = stringResource(id = R.string.mb_blinkid_camera_permission_required),
                color = black,
                fontSize = 20.sp,
                fontFamily = FontFamily.SansSerif,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(20.dp))

            // The border comes before the padding in the chain, so it is drawn around the padded
            // area with a 6 dp by 1 dp gap around the button.
            val focusBorderModifier = if (isFocusedSettingsButton) Modifier.border(
                width = 2.dp,
                color = cobalt,
                shape = ButtonDefaults.shape
            ) else Modifier
            // When focus changes, onFocusChanged updates the flag, and the next recomposition
            // swaps the border modifier in or out.
            val buttonModifier = Modifier.then(focusBorderModifier)
                .padding(horizontal = 6.dp, vertical = 1.dp)
                .focusable()
                .onFocusChanged { isFocusedSettingsButton = it.isFocused }

            // The lambda is keyed on context and the callback, so the Button gets the same
            // instance until one of them changes.
            val onSettingsClick = remember(context, requestCameraPermission) {
                {
                    // If the context is not an Activity, the safe cast gives null and the elvis
                    // turns it into false, which leads to the dialog. Otherwise the platform
                    // returns true after an earlier plain denial and false when the permission has
                    // never been asked for or was denied permanently.
                    val shouldShowRequestPermissionRationale =
                        (context as? Activity)?.let {
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                it, Manifest.permission.CAMERA
                            )
                        } ?: false

                    // if a rationale should be shown, request the camera permission again
                    if (shouldShowRequestPermissionRationale) {
                        requestCameraPermission()
                    } else {
                        // otherwise (user had previously denied the permission), show a
                        // dialog that leads to the app settings
                        shouldShowDialog = true
                    }
                }
            }

            // Only the container color is replaced with cobalt; every other button color keeps its
            // Material default.
            Button(
                modifier = buttonModifier,
                onClick = onSettingsClick,
                colors = ButtonDefaults.buttonColors().copy(
                    containerColor = cobalt
                ),
                content = cameraPermissionButtonContent
            )

        }

        // The dialog exists only while the flag is true; tapping outside it or pressing back
        // resets the flag through onDismissRequest.
        if (shouldShowDialog) {
            AlertDialog(
                onDismissRequest = { shouldShowDialog = false },
                confirmButton = {
                    val okButtonFocusModifier = if (isFocusedOkButton) Modifier.border(
                        width = 2.dp,
                        color = cobalt,
                        shape = ButtonDefaults.shape
                    ) else Modifier
                    val okButtonModifier = Modifier
                        .then(okButtonFocusModifier)
                        .padding(horizontal = 6.dp, vertical = 1.dp)
                        .focusable()
                        .onFocusChanged { isFocusedOkButton = it.isFocused }
                    val onOkClick = remember(context) {
                        {
                            // The flag is cleared before leaving the app, so the dialog is not
                            // shown again when the user comes back from settings.
                            shouldShowDialog = false
                            // The "package:" URI with this app's package name makes
                            // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details
                            // page, where the user can grant the camera permission.
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${context.packageName}")
                                )
                            )
                        }
                    }
                    Button(
                        modifier = okButtonModifier,
                        onClick = onOkClick,
                        colors = ButtonDefaults.buttonColors().copy(
                            containerColor = cobalt
                        ),
                        content = dialogButtonContent
                    )
                },
                title = dialogTitleContent,
                text = dialogTextContent,
                containerColor = white
            )
        }
    }

}
