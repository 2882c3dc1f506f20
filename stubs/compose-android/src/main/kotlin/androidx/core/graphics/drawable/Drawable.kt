// Stands in for Drawable.toBitmap of androidx.core:core-ktx (an AAR outside Maven Central): a bitmap drawable
// hands over (or scales) its bitmap, any other drawable is drawn onto a new bitmap.
package androidx.core.graphics.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable) {
        if (intrinsicWidth == bitmap.width && intrinsicHeight == bitmap.height) return bitmap
        return Bitmap.createScaledBitmap(bitmap, intrinsicWidth, intrinsicHeight, true)
    }
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val oldBounds = copyBounds()
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    draw(Canvas(bitmap))
    bounds = oldBounds
    return bitmap
}
