// Stands in for androidx.core.content.ContextCompat (androidx.core, an AAR outside Maven Central): the member
// that 003_ux calls, as androidx.core does it on API 21+.
package androidx.core.content

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

object ContextCompat {
    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getDrawable(id)
}
