// Stands in for painterResource(Int) of androidx.compose.ui:ui-android (not in Compose desktop): decodes the
// drawable's bitmap through Android Resources and paints its pixels.
package androidx.compose.ui.res

import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalResources

@Composable
fun painterResource(@DrawableRes id: Int): Painter {
    val res = LocalResources.current
    return remember(res, id) {
        // Bitmap drawables only (PNG, JPEG, WebP); Android loads vector XML through another path.
        val bitmap = checkNotNull(BitmapFactory.decodeResource(res, id)) { "Drawable $id is not a bitmap" }
        BitmapPainter(bitmap.asImageBitmap())
    }
}
