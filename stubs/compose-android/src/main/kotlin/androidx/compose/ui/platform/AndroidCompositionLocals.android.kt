// Stands in for the Android composition locals of androidx.compose.ui:ui-android (not in Compose desktop).
// A host provides them, as an Android ComposeView does, from a real Context.
package androidx.compose.ui.platform

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { noLocalProvidedFor("LocalContext") }

val LocalResources = staticCompositionLocalOf<Resources> { noLocalProvidedFor("LocalResources") }

val LocalConfiguration = compositionLocalOf<Configuration> { noLocalProvidedFor("LocalConfiguration") }

private fun noLocalProvidedFor(name: String): Nothing {
    error("CompositionLocal $name not present")
}
