// Stands in for stringResource of androidx.compose.ui:ui-android (not in Compose desktop): looks the string up
// in the Android Resources that the host provides.
package androidx.compose.ui.res

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalResources

@Composable
@ReadOnlyComposable
fun stringResource(@StringRes id: Int): String {
    // Read so that a configuration change (locale) recomposes the caller, as on Android.
    LocalConfiguration.current
    return LocalResources.current.getString(id)
}
