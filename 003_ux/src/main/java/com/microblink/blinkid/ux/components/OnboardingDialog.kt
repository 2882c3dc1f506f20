/*
 * Shows one onboarding page in a modal dialog: an image, a title, a message and an icon button
 * that closes it. OnboardingDialog follows the device orientation, limits the card to 80% of the
 * window height, and places the content side by side in landscape or stacked in portrait. Both
 * layouts call OnboardingDialogContent with the same page and the same dismiss callback, so the
 * system dismiss request and the button end in one handler.
 */
package com.microblink.blinkid.ux.components

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.microblink.blinkid.ux.R
import com.microblink.blinkid.ux.theme.SdkTheme

@Composable
internal fun OnboardingDialog(
    onboardingDialogPage: HelpScreenPage,
    onDismissOnboardingDialog: () -> Unit
) {

    // Starts as portrait, so the first frame uses the platform default dialog width before the
    // effect below has run.
    var orientation by remember { mutableIntStateOf(Configuration.ORIENTATION_PORTRAIT) }
    val configuration = LocalConfiguration.current
    // Keyed on the configuration object, so a new configuration restarts the collector, which
    // copies its orientation into the state above and recomposes the dialog.
    LaunchedEffect(configuration) {
        snapshotFlow { configuration.orientation }
            .collect { orientation = it }
    }

    // The platform default width is kept only in portrait; in every other orientation it is turned
    // off so the card's own 600 dp width can take effect.
    Dialog(
        onDismissRequest = onDismissOnboardingDialog,
        properties = DialogProperties(
            usePlatformDefaultWidth = orientation == Configuration.ORIENTATION_PORTRAIT,
        )
    ) {
        val density = LocalResources.current.displayMetrics.density
        val windowPixelHeight = LocalWindowInfo.current.containerSize.height
        // Converts the window's pixel height to dp: 2400 px at density 3.0 gives 800 dp, so the
        // card may grow to at most 640 dp.
        val windowDpHeight = (windowPixelHeight / density)
        val maxDialogHeight = (windowDpHeight * 0.8).toFloat().dp
        Card(
            modifier = Modifier
                .width(600.dp)
                .heightIn(max = maxDialogHeight),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.background
            )
        ) {
            // Only an exact landscape value picks the Row; an undefined orientation falls through
            // to the portrait Column.
            val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
            if (isLandscape) {
                // Puts the image to the left of the text, which saves vertical space on a short
                // landscape window.
                Row(
                    modifier = Modifier.padding(
                        horizontal = 24.dp,
                        vertical = 16.dp
                    ),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    OnboardingDialogContent(
                        onDismissOnboardingDialog = onDismissOnboardingDialog,
                        onboardingScreenResources = onboardingDialogPage
                    )
                }
            } else { // portrait
                Column(
                    modifier = Modifier.padding(
                        horizontal = 24.dp,
                        vertical = 16.dp
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    OnboardingDialogContent(
                        onDismissOnboardingDialog = onDismissOnboardingDialog,
                        onboardingScreenResources = onboardingDialogPage
                    )
                }
            }
        }
    }
}

@Composable
fun OnboardingDialogContent(
    onDismissOnboardingDialog: () -> Unit,
    onboardingScreenResources: HelpScreenPage,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Loads the drawable for the page's resource id and turns it into a bitmap at the
        // drawable's own size, so the image is not scaled here.
        val pageBitmap = ContextCompat.getDrawable(
            LocalContext.current,
            onboardingScreenResources.pageImage
        )?.toBitmap()?.asImageBitmap()
        // The non-null assertion throws a NullPointerException if the drawable could not be
        // loaded; clearing semantics hides the image from accessibility services.
        Image(
            bitmap = pageBitmap!!,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .clearAndSetSemantics { }
        )
    }
    // Sits directly in the caller's Row or Column, so it gives a 16 dp gap only in the portrait
    // Column; in the landscape Row it has height but no width.
    Spacer(Modifier.height(16.dp))
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Weight 0.85 with fill set to false lets the text column shrink to its content when
        // short, while capping its share when long so the button keeps room inside the
        // height-limited card.
        Column(
            modifier = Modifier
                .drawScrollbar(rememberScrollState())
                .weight(
                    0.85f,
                    false
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Marked as a heading so screen readers can jump straight to the page title.
            Text(
                text = stringResource(id = onboardingScreenResources.pageTitle),
                modifier = Modifier.semantics { heading() },
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Start,
                style = SdkTheme.sdkTypography.onboardingTitle
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(id = onboardingScreenResources.pageMessage),
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Start,
                style = SdkTheme.sdkTypography.onboardingText
            )
        }
        // Takes the remaining 0.15 weight and sits at the end edge; the transparent container
        // leaves only the tinted icon visible, and a tap calls the same dismiss callback as the
        // dialog.
        Button(
            modifier = Modifier
                .weight(0.15f)
                .align(Alignment.End),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.primary
            ),
            onClick = {
                onDismissOnboardingDialog()
            },
            content = {
                Icon(
                    painter = painterResource(id = KitConfiguration.Resources.OK_ICON),
                    contentDescription = stringResource(R.string.bb_ok_button_content_description),
                    modifier = Modifier.padding(end = 10.dp)
                )
            }
        )
    }
}
