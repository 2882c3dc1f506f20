/*
 * Shows a modal error dialog built with Compose, with a title, an optional description and a
 * single button, all taken from string resources. ErrorDialog puts a Card inside a platform
 * Dialog. A back press or a tap outside calls onDismissErrorDialog, which does nothing by default.
 * The button calls onButtonClick. The dialog stays on screen while it is in composition, so
 * callers must stop emitting it to close it. Two previews render it with and without a
 * description.
 */
package com.microblink.blinkid.ux.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.microblink.blinkid.ux.R
import com.microblink.blinkid.ux.theme.SdkTheme

@Composable
internal fun ErrorDialog(
    @StringRes title: Int,
    @StringRes description: Int?,
    @StringRes buttonText: Int,
    onDismissErrorDialog: () -> Unit = {},
    onButtonClick: () -> Unit,
) {
    Dialog(onDismissRequest = onDismissErrorDialog) {
        // The assertive live region makes accessibility services announce the dialog as soon as it
        // appears, interrupting other speech. The vertical scroll lets long text scroll on short
        // screens instead of being clipped.
        Card(
            modifier = Modifier
                .semantics { liveRegion = LiveRegionMode.Assertive }
                .padding(0.dp)
                .verticalScroll(rememberScrollState()),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.background,
            )
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Marking the title as a heading lets screen reader users jump straight to it. The
                // 12dp end padding adds to the column's 24dp horizontal padding.
                Text(
                    text = stringResource(title),
                    modifier = Modifier.padding(end = 12.dp).semantics { heading() },
                    color = MaterialTheme.colorScheme.onBackground,
                    style = SdkTheme.sdkTypography.errorDialogTitle
                )
                // When description is null, both the text and the spacer above it are skipped, so
                // the title is followed only by the 20dp spacer before the button.
                description?.let {
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(description),
                        modifier = Modifier.padding(end = 12.dp),
                        color = MaterialTheme.colorScheme.onBackground,
                        textAlign = TextAlign.Start,
                        style = SdkTheme.sdkTypography.errorDialogText
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                // A transparent container with primary-coloured content makes this look like a
                // text button. Aligning it to End places it at the trailing edge, even though the
                // column aligns its children to Start.
                Button(
                    onClick = onButtonClick,
                    modifier = Modifier.align(Alignment.End),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = MaterialTheme.colorScheme.primary,
                    )
                ) {
                    Text(
                        text = stringResource(buttonText),
                        style = SdkTheme.sdkTypography.errorDialogButton
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun TimeoutErrorDialogPreview() {
    // Covers the case with a description, using retry as the button label.
    ErrorDialog(
        title = R.string.mb_blinkid_recognition_timeout_dialog_title,
        description = R.string.mb_blinkid_recognition_timeout_dialog_message,
        buttonText = R.string.mb_blinkid_retry,
        onDismissErrorDialog = {},
        onButtonClick = {}
    )
}

@Preview
@Composable
private fun LicenseLockedErrorDialogPreview() {
    // Covers the null-description case, where only the title and the close button are shown.
    ErrorDialog(
        title = R.string.mb_blinkid_license_locked,
        description = null,
        buttonText = R.string.mb_blinkid_close,
        onDismissErrorDialog = {},
        onButtonClick = {}
    )
}
