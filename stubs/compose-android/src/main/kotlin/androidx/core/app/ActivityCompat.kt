// Stands in for androidx.core.app.ActivityCompat (androidx.core, an AAR outside Maven Central): the member that
// 003_ux calls, as androidx.core does it on API 23+.
package androidx.core.app

import android.app.Activity

object ActivityCompat {
    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean =
        activity.shouldShowRequestPermissionRationale(permission)
}
