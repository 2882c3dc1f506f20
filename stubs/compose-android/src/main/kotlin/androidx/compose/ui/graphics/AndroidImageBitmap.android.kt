// Stands in for Bitmap.asImageBitmap() of androidx.compose.ui:ui-graphics-android (not in Compose desktop):
// copies the Android bitmap's pixels into a Compose (Skia) image.
package androidx.compose.ui.graphics

import android.graphics.Bitmap
import java.awt.image.BufferedImage

fun Bitmap.asImageBitmap(): ImageBitmap {
    val pixels = IntArray(width * height)
    getPixels(pixels, 0, width, 0, 0, width, height)
    // Both hold non-premultiplied ARGB ints.
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    image.setRGB(0, 0, width, height, pixels, 0, width)
    return image.toComposeImageBitmap()
}
